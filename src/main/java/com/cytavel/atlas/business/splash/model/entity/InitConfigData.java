/*
 * Carries the client initialization config as a bean with private fields, getters and setters.
 * Position and version entries are Model objects, and guide and tab entries are lists of Model.
 * The annotation lets the Jackson 1.x mapper build it from JSON that has extra keys. equals,
 * hashCode and toString each visit all fourteen fields through their getters in the same order.
 * canEqual keeps equality symmetric when a subclass is involved.
 */
package com.cytavel.atlas.business.splash.model.entity;

import com.cytavel.bundlelibrary.model.Model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Keys in the JSON with no matching property are dropped instead of making deserialization throw.
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class InitConfigData
  implements Serializable
{
  private InitClientResultNew clientInfoNew;
  private int defaultTab;
  private Model endPosInfo;
  private Model evEndPosInfo;
  private Model evPosInfo;
  private boolean existOrder;
  private List<Model> guideInfo;
  private Model pCenterPosInfo;
  private Model posInfo;
  private boolean showDiscoverTab;
  private boolean showLiveCircle;
  private List<Model> tabs;
  private Model taxiPosInfo;
  private Model versionInfo;

  /**
   * A subclass that overrides this can refuse equality with a plain InitConfigData; equals asks
   * the other object, so both directions give the same answer.
   */
  public boolean canEqual(Object other)
  {
    return other instanceof InitConfigData;
  }

  @Override
  public boolean equals(Object other)
  {
    if (other == this)
    {
      return true;
    }
    if (!(other instanceof InitConfigData))
    {
      return false;
    }
    InitConfigData data = (InitConfigData)other;
    // Called on the other object, not this one: if b is a subclass whose canEqual rejects
    // InitConfigData, then both a.equals(b) and b.equals(a) return false.
    if (!data.canEqual(this))
    {
      return false;
    }
    InitClientResultNew clientInfoNew = getClientInfoNew();
    InitClientResultNew otherClientInfoNew = data.getClientInfoNew();
    // This is a null-safe check: two nulls match, null against non-null fails, and otherwise the
    // field's own equals decides. Every reference field below follows the same pattern.
    if (clientInfoNew == null ? otherClientInfoNew != null : !clientInfoNew.equals(otherClientInfoNew))
    {
      return false;
    }
    List<Model> guideInfo = getGuideInfo();
    List<Model> otherGuideInfo = data.getGuideInfo();
    // Lists compare element by element in order, so the same guides in a different order are not
    // equal.
    if (guideInfo == null ? otherGuideInfo != null : !guideInfo.equals(otherGuideInfo))
    {
      return false;
    }
    Model versionInfo = getVersionInfo();
    Model otherVersionInfo = data.getVersionInfo();
    if (versionInfo == null ? otherVersionInfo != null : !versionInfo.equals(otherVersionInfo))
    {
      return false;
    }
    Model posInfo = getPosInfo();
    Model otherPosInfo = data.getPosInfo();
    if (posInfo == null ? otherPosInfo != null : !posInfo.equals(otherPosInfo))
    {
      return false;
    }
    Model evPosInfo = getEvPosInfo();
    Model otherEvPosInfo = data.getEvPosInfo();
    if (evPosInfo == null ? otherEvPosInfo != null : !evPosInfo.equals(otherEvPosInfo))
    {
      return false;
    }
    Model taxiPosInfo = getTaxiPosInfo();
    Model otherTaxiPosInfo = data.getTaxiPosInfo();
    if (taxiPosInfo == null ? otherTaxiPosInfo != null : !taxiPosInfo.equals(otherTaxiPosInfo))
    {
      return false;
    }
    Model endPosInfo = getEndPosInfo();
    Model otherEndPosInfo = data.getEndPosInfo();
    if (endPosInfo == null ? otherEndPosInfo != null : !endPosInfo.equals(otherEndPosInfo))
    {
      return false;
    }
    Model evEndPosInfo = getEvEndPosInfo();
    Model otherEvEndPosInfo = data.getEvEndPosInfo();
    if (evEndPosInfo == null ? otherEvEndPosInfo != null : !evEndPosInfo.equals(otherEvEndPosInfo))
    {
      return false;
    }
    Model centerPosInfo = getpCenterPosInfo();
    Model otherCenterPosInfo = data.getpCenterPosInfo();
    if (centerPosInfo == null ? otherCenterPosInfo != null : !centerPosInfo.equals(otherCenterPosInfo))
    {
      return false;
    }
    List<Model> tabs = getTabs();
    List<Model> otherTabs = data.getTabs();
    if (tabs == null ? otherTabs != null : !tabs.equals(otherTabs))
    {
      return false;
    }
    // Primitive fields are compared with == or != directly, with no null handling needed.
    if (getDefaultTab() != data.getDefaultTab())
    {
      return false;
    }
    if (isShowLiveCircle() != data.isShowLiveCircle())
    {
      return false;
    }
    if (isExistOrder() != data.isExistOrder())
    {
      return false;
    }
    // The last flag's comparison is returned as is, since no later field is left to check.
    return isShowDiscoverTab() == data.isShowDiscoverTab();
  }

  public InitClientResultNew getClientInfoNew()
  {
    return this.clientInfoNew;
  }

  public int getDefaultTab()
  {
    return this.defaultTab;
  }

  public Model getEndPosInfo()
  {
    return this.endPosInfo;
  }

  public Model getEvEndPosInfo()
  {
    return this.evEndPosInfo;
  }

  public Model getEvPosInfo()
  {
    return this.evPosInfo;
  }

  public List<Model> getGuideInfo()
  {
    return this.guideInfo;
  }

  public Model getPosInfo()
  {
    return this.posInfo;
  }

  public List<Model> getTabs()
  {
    return this.tabs;
  }

  public Model getTaxiPosInfo()
  {
    return this.taxiPosInfo;
  }

  public Model getVersionInfo()
  {
    return this.versionInfo;
  }

  public Model getpCenterPosInfo()
  {
    return this.pCenterPosInfo;
  }

  /**
   * Mixes the fields in the same order as equals, so objects that are equal also hash equally.
   * Null references count as 0, and each booleans adds 79 for true or 97 for false.
   */
  @Override
  public int hashCode()
  {
    InitClientResultNew clientInfoNew = getClientInfoNew();
    // The seed is 1*59 plus the first field's hash; with clientInfoNew null the result starts at
    // 59, and the next step with guideInfo null gives 59*59 = 3481.
    int result = (clientInfoNew == null ? 0 : clientInfoNew.hashCode()) + 59;
    List<Model> guideInfo = getGuideInfo();
    result = result * 59 + (guideInfo == null ? 0 : guideInfo.hashCode());
    Model versionInfo = getVersionInfo();
    result = result * 59 + (versionInfo == null ? 0 : versionInfo.hashCode());
    Model posInfo = getPosInfo();
    result = result * 59 + (posInfo == null ? 0 : posInfo.hashCode());
    Model evPosInfo = getEvPosInfo();
    result = result * 59 + (evPosInfo == null ? 0 : evPosInfo.hashCode());
    Model taxiPosInfo = getTaxiPosInfo();
    result = result * 59 + (taxiPosInfo == null ? 0 : taxiPosInfo.hashCode());
    Model endPosInfo = getEndPosInfo();
    result = result * 59 + (endPosInfo == null ? 0 : endPosInfo.hashCode());
    Model evEndPosInfo = getEvEndPosInfo();
    result = result * 59 + (evEndPosInfo == null ? 0 : evEndPosInfo.hashCode());
    Model centerPosInfo = getpCenterPosInfo();
    result = result * 59 + (centerPosInfo == null ? 0 : centerPosInfo.hashCode());
    List<Model> tabs = getTabs();
    result = result * 59 + (tabs == null ? 0 : tabs.hashCode());
    // defaultTab is added as its raw int value. Repeated multiplication wraps on int overflow,
    // which Java defines, so the result stays deterministic.
    result = result * 59 + getDefaultTab();
    // With result r and showLiveCircle true, the new value is r*59+79; when false it is r*59+97,
    // so a flipped flag changes the hash.
    result = result * 59 + (isShowLiveCircle() ? 79 : 97);
    result = result * 59 + (isExistOrder() ? 79 : 97);
    return result * 59 + (isShowDiscoverTab() ? 79 : 97);
  }

  public boolean isExistOrder()
  {
    return this.existOrder;
  }

  public boolean isShowDiscoverTab()
  {
    return this.showDiscoverTab;
  }

  public boolean isShowLiveCircle()
  {
    return this.showLiveCircle;
  }

  public void setClientInfoNew(InitClientResultNew clientInfoNew)
  {
    this.clientInfoNew = clientInfoNew;
  }

  public void setDefaultTab(int defaultTab)
  {
    this.defaultTab = defaultTab;
  }

  public void setEndPosInfo(Model endPosInfo)
  {
    this.endPosInfo = endPosInfo;
  }

  public void setEvEndPosInfo(Model evEndPosInfo)
  {
    this.evEndPosInfo = evEndPosInfo;
  }

  public void setEvPosInfo(Model evPosInfo)
  {
    this.evPosInfo = evPosInfo;
  }

  public void setExistOrder(boolean existOrder)
  {
    this.existOrder = existOrder;
  }

  /**
   * Stores the caller's list reference itself, so later changes to that list show up through
   * getGuideInfo and in equals and hashCode.
   */
  public void setGuideInfo(List<Model> guideInfo)
  {
    this.guideInfo = guideInfo;
  }

  public void setPosInfo(Model posInfo)
  {
    this.posInfo = posInfo;
  }

  public void setShowDiscoverTab(boolean showDiscoverTab)
  {
    this.showDiscoverTab = showDiscoverTab;
  }

  public void setShowLiveCircle(boolean showLiveCircle)
  {
    this.showLiveCircle = showLiveCircle;
  }

  public void setTabs(List<Model> tabs)
  {
    this.tabs = tabs;
  }

  public void setTaxiPosInfo(Model taxiPosInfo)
  {
    this.taxiPosInfo = taxiPosInfo;
  }

  public void setVersionInfo(Model versionInfo)
  {
    this.versionInfo = versionInfo;
  }

  public void setpCenterPosInfo(Model pCenterPosInfo)
  {
    this.pCenterPosInfo = pCenterPosInfo;
  }

  @Override
  public String toString()
  {
    // Fields print in the equals order, not declaration order. A null prints as null through
    // string concatenation, and lists use their own toString.
    return "InitConfigData(clientInfoNew=" + getClientInfoNew() + ", guideInfo=" + getGuideInfo() + ", versionInfo=" + getVersionInfo() + ", posInfo=" + getPosInfo() + ", evPosInfo=" + getEvPosInfo() + ", taxiPosInfo=" + getTaxiPosInfo() + ", endPosInfo=" + getEndPosInfo() + ", evEndPosInfo=" + getEvEndPosInfo() + ", pCenterPosInfo=" + getpCenterPosInfo() + ", tabs=" + getTabs() + ", defaultTab=" + getDefaultTab() + ", showLiveCircle=" + isShowLiveCircle() + ", existOrder=" + isExistOrder() + ", showDiscoverTab=" + isShowDiscoverTab() + ")";
  }
}

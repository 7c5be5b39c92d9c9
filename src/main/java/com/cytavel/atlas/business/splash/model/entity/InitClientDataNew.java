/*
 * Holds client initialization data in fields that callers read and write directly. Position
 * entries are maps from string keys to untyped values, guide and tab entries are lists of such
 * maps, and the rest are flags, a default tab index, a nested client result and a version model.
 */
package com.cytavel.atlas.business.splash.model.entity;

import com.cytavel.bundlelibrary.model.Model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class InitClientDataNew
  implements Serializable
{
  public InitClientResultNew clientInfoNew;
  public int defaultTab;
  /**
   * Map values are typed as Object, so each reader has to cast to the type it expects for a given
   * key.
   */
  public HashMap<String, Object> endPosInfo;
  public HashMap<String, Object> evEndPosInfo;
  public HashMap<String, Object> evPosInfo;
  public boolean existOrder;
  private List<HashMap<String, Object>> guideInfo;
  public HashMap<String, Object> pCenterPosInfo;
  public HashMap<String, Object> posInfo;
  public boolean showDiscoverTab;
  public boolean showLiveCircle;
  public List<HashMap<String, Object>> tabs;
  public HashMap<String, Object> taxiPosInfo;
  public Model versionInfo;

  public void parserBike(String data)
  {
  }
}

/*
 * Wraps one map marker whose icon follows a display type, and creates it only on the first draw.
 * Callers pass the map to init, then call setPosition, setIcons and optionally initType, then
 * draw. draw adds the marker from the subclass's createMarkerOptions, starts a delayed fade-in
 * animation and applies the stored type through setType. click, unClick and setType swap the icon
 * from the matching stored source, which may be a file path, a resource id or a View.
 * removeFromMap drops the marker and any pending animation callback, so a later draw builds it
 * again.
 */
package com.cytavel.mapbundle.cover.marker;

import android.graphics.Point;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.AlphaAnimation;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.AnimationSet;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.cytavel.mapbundle.cover.anim.AlphaInterpolator;
import com.cytavel.mapbundle.cover.anim.SpringInterpolator;
import com.cytavel.mapbundle.cover.anim.TranslateInterpolator;
import com.cytavel.mapbundle.cover.data.PositionData;

public abstract class MarkerItem implements ICoverMarker {

  /**
   * Only the first entry is read, by getLatLngsForPosData, so an empty array makes that read
   * throw.
   */
  protected PositionData[] positionData;

  protected AMap aMap;
  protected Marker mMarker;
  protected String tag = "Marker";
  protected String title;
  protected Object obj;
  /**
   * Current display state; draw reapplies it on every call.
   */
  protected int type = ICoverMarker.TYPE_DEFAULT;

  /**
   * Icon sources for the default, recent and clicked states; each may be a String path, an Integer
   * resource id or a View, and any other value, null included, leaves the icon unchanged.
   */
  private Object objDef, objRecent, objClick;
  /**
   * Bound to the Looper of the thread that constructs this object; it carries the delayed entrance
   * animation.
   */
  private Handler handler = new Handler();

  @Override public void setIcons(Object def, Object recent, Object click) {
    this.objDef = def;
    this.objRecent = recent;
    this.objClick = click;
  }

  /**
   * Only records the type and leaves the icon alone, so it can be called before draw creates the
   * marker.
   */
  @Override public void initType(int type) {
    this.type = type;
  }

  @Override
  public void setType(int type) {
    this.type = type;
    // TYPE_OTHER and unknown values only store the type and leave the icon as it is; the default
    // and click branches delegate, and those methods write the same type again.
    if (ICoverMarker.TYPE_DEFAULT == type) {
      unClick();
    } else if (ICoverMarker.TYPE_RECENT == type) {
      if (objRecent instanceof String) {
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromPath((String) objRecent);
        setIcon(bitmapDescriptor);
      } else if (objRecent instanceof Integer) {
        BitmapDescriptor bitmapDescriptor =
            BitmapDescriptorFactory.fromResource((int) objRecent);
        setIcon(bitmapDescriptor);
      } else if (objRecent instanceof View) {
        // fromView receives the view only after it has been taken out of any parent.
        BitmapDescriptor bitmapDescriptor =
            BitmapDescriptorFactory.fromView(makeIndependentView((View) objRecent));
        setIcon(bitmapDescriptor);
      }
    } else if (ICoverMarker.TYPE_CLICK == type) {
      click();
    }
  }

  @Override public void click() {
    if (objClick instanceof String) {
      BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromPath((String) objClick);
      setIcon(bitmapDescriptor);
    } else if (objClick instanceof Integer) {
      BitmapDescriptor bitmapDescriptor =
          BitmapDescriptorFactory.fromResource((int) objClick);
      setIcon(bitmapDescriptor);
    } else if (objClick instanceof View) {
      BitmapDescriptor bitmapDescriptor =
          BitmapDescriptorFactory.fromView(makeIndependentView((View) objClick));
      setIcon(bitmapDescriptor);
    }
    // The type is set even when objClick matched no branch and the icon stayed the same.
    this.type = ICoverMarker.TYPE_CLICK;
  }

  @Override public void unClick() {
    if (objDef instanceof String) {
      BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromPath((String) objDef);
      setIcon(bitmapDescriptor);
    } else if (objDef instanceof Integer) {
      BitmapDescriptor bitmapDescriptor =
          BitmapDescriptorFactory.fromResource((int) objDef);
      setIcon(bitmapDescriptor);
    } else if (objDef instanceof View) {
      BitmapDescriptor bitmapDescriptor =
          BitmapDescriptorFactory.fromView(makeIndependentView((View) objDef));
      setIcon(bitmapDescriptor);
    }
    this.type = ICoverMarker.TYPE_DEFAULT;
  }

  @Override public void onOtherDraw() {

  }

  /**
   * Has effect only once draw has created the marker; earlier calls are dropped, not stored.
   */
  public void setAnchor(float u, float v) {
    if (mMarker != null) {
      mMarker.setAnchor(u, v);
    }
  }

  /**
   * Removes the view from its parent ViewGroup, if it has one, and returns the same instance, so
   * the caller's layout loses that view.
   */
  private View makeIndependentView(View view) {
    if (view.getParent() instanceof ViewGroup) {
      ((ViewGroup) view.getParent()).removeView(view);
    }
    return view;
  }

  public void setIcon(BitmapDescriptor icon) {
    if (mMarker != null) {
      mMarker.setIcon(icon);
    }
  }

  public void showInfoWindow() {
    if (mMarker != null) {
      mMarker.showInfoWindow();
    }
  }

  /**
   * The text goes into the snippet, not the title, before the info window opens.
   */
  public void showInfoWindow(String title) {
    if (mMarker != null) {
      mMarker.setSnippet(title);
      mMarker.showInfoWindow();
    }
  }

  public void hideInfoWindow() {
    if (mMarker != null) {
      mMarker.hideInfoWindow();
    }
  }

  public boolean isInfoWindowShown() {
    return mMarker != null && mMarker.isInfoWindowShown();
  }

  /**
   * Only stored; nothing here passes it to an existing marker.
   */
  public void setTitle(String title) {
    this.title = title;
  }

  public void setToTop() {
    if (mMarker != null) {
      mMarker.setToTop();
    }
  }

  @Override public void init(AMap aMap) {
    this.aMap = aMap;
  }

  @Override public void setObject(Object object) {
    this.obj = object;
  }

  @Override public void setTag(String tag) {
    this.tag = tag;
  }

  /**
   * Builds a LatLng from the first position only; returns null when no positions were set.
   */
  public LatLng getLatLngsForPosData() {
    if (positionData == null) {
      return null;
    }
    return new LatLng(positionData[0].lat, positionData[0].lng);
  }

  @Override public void setPosition(PositionData[] positionDatas) {
    this.positionData = positionDatas;
  }

  public PositionData[] getPosition() {
    return positionData;
  }

  @Override public Object getObject() {
    return obj;
  }

  @Override public String getTag() {
    return tag;
  }

  public String getTitle() {
    return title;
  }

  /**
   * Hides the info window before removing the marker, and cancels the pending delayed entrance
   * animation.
   */
  @Override public boolean removeFromMap() {
    if (mMarker != null) {
      mMarker.hideInfoWindow();
      mMarker.remove();
      mMarker = null;
      handler.removeCallbacksAndMessages(null);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Repeated calls do not add a second marker and only reapply the current type; the first call
   * throws if init has not been called.
   */
  @Override public void draw() {
    if (mMarker == null) {
      if (aMap == null) {
        throw new RuntimeException("call draw before you need to call init");
      }
      MarkerOptions options = createMarkerOptions();
      mMarker = aMap.addMarker(options);
      showAnimation();
    }
    // Runs on every draw, so right after creation the icon matches the type; with TYPE_DEFAULT
    // this sets the def icon.
    setType(type);
  }

  @Override public void updateCover() {

  }

  /**
   * Sets the new marker's alpha to 0 and posts the entrance animation 500 ms later; the runnable
   * reads mMarker when it runs, so a marker removed in the meantime is skipped.
   */
  protected void showAnimation() {
    //marker出现时动画效果
    mMarker.setAlpha(0);
    handler.postDelayed(new Runnable() {
      @Override public void run() {
        startAnim(mMarker);
      }
    }, 500);
  }

  private void startAnim(Marker marker) {
    if (marker == null) {
      return;
    }
    // Returns before building any animation when no positions were set.
    LatLng latLngsForPosData = getLatLngsForPosData();
    if (latLngsForPosData == null) {
      return;
    }

    // With false, each child animation keeps its own interpolator instead of sharing one.
    AnimationSet animationSet = new AnimationSet(false);
    //透明度
    Animation alphaAnimation = new AlphaAnimation(0, 1);
    alphaAnimation.setDuration(300);
    alphaAnimation.setInterpolator(new AlphaInterpolator());
    animationSet.addAnimation(alphaAnimation);
    //平移
    Projection projection = aMap.getProjection();
    // The translate target is the screen point 50 pixels above the marker, converted back to a
    // LatLng; for example, a marker drawn at (200, 400) gives the target (200, 350).
    Point point = projection.toScreenLocation(marker.getPosition());
    LatLng latLng = projection.fromScreenLocation(new Point(point.x, point.y - 50));
    Animation translateAnimation = new TranslateAnimation(latLng);
    translateAnimation.setInterpolator(new TranslateInterpolator());
    translateAnimation.setDuration(300);
    animationSet.addAnimation(translateAnimation);
    //缩放变换
    Animation scaleAnimation = new ScaleAnimation(1.3f, 1, 1.3f, 1);
    // The scale runs from 1.3 to 1 on both axes over 1500 ms, five times as long as the 300 ms
    // fade and move.
    scaleAnimation.setDuration(1500);
    scaleAnimation.setInterpolator(new SpringInterpolator(0.3f));
    animationSet.addAnimation(scaleAnimation);

    marker.setAnimation(animationSet);
    marker.startAnimation();
  }

  /**
   * Used once per marker, on the first draw after creation or after removeFromMap.
   */
  protected abstract MarkerOptions createMarkerOptions();
}

/*
 * Holds route-drawing settings as plain fields: a rectangle, one texture for each traffic
 * condition, an arrow image and one boolean flag. Setters store the given references without
 * copying or checking them, so a caller's Bitmap or Rect is shared with this object.
 */
package com.cytavel.map.navigator.widget.naviview;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Every field starts null except showCameOnRoute, which starts true; getters return whatever was
 * last set, including null.
 */
public class HLRouteOverlayOptions {

    // 区域
    private Rect rect;
    // 通畅时路线纹理图片
    private Bitmap smoothTraffic = null;
    // 未知路况路线纹理图片
    private Bitmap unknownTraffic = null;
    // 缓行时路线纹理图片
    private Bitmap slowTraffic = null;
    // 拥堵时路线纹理图片
    private Bitmap jamTraffic = null;
    // 严重拥堵时路线纹理图片
    private Bitmap veryJamTraffic = null;
    // 路线上的箭头图片
    private Bitmap arrowOnRoute = null;


    public Bitmap getArrowOnRoute() {
        return arrowOnRoute;
    }

    public Bitmap getJamTraffic() {
        return jamTraffic;
    }

    public Rect getRect() {
        return rect;
    }

    public Bitmap getSlowTraffic() {
        return slowTraffic;
    }

    public Bitmap getSmoothTraffic() {
        return smoothTraffic;
    }

    public Bitmap getUnknownTraffic() {
        return unknownTraffic;
    }

    public Bitmap getVeryJamTraffic() {
        return veryJamTraffic;
    }

    public void setArrowOnRoute(Bitmap arrowOnRoute) {
        this.arrowOnRoute = arrowOnRoute;
    }

    public void setJamTraffic(Bitmap jamTraffic) {
        this.jamTraffic = jamTraffic;
    }

    public void setRect(Rect rect) {
        this.rect = rect;
    }

    public void setSlowTraffic(Bitmap slowTraffic) {
        this.slowTraffic = slowTraffic;
    }

    public void setSmoothTraffic(Bitmap smoothTraffic) {
        this.smoothTraffic = smoothTraffic;
    }

    public void setUnknownTraffic(Bitmap unknownTraffic) {
        this.unknownTraffic = unknownTraffic;
    }

    public void setVeryJamTraffic(Bitmap veryJamTraffic) {
        this.veryJamTraffic = veryJamTraffic;
    }

    /**
     * Declared after the accessors but initialized with the other fields when the object is
     * created, so it stays true until it is set.
     */
    private boolean showCameOnRoute = true;

    public boolean isShowCameOnRoute() {
        return showCameOnRoute;
    }

    public void setShowCameOnRoute(boolean showCameOnRoute) {
        this.showCameOnRoute = showCameOnRoute;
    }
}

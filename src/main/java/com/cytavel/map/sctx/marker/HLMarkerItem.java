/*
 * Base map marker that holds positions, tag, user object, title and three icon sources, and
 * creates its AMap marker lazily: init stores the map, then draw asks the subclass for
 * MarkerOptions, adds the marker and applies the current state. State 1 shows the unclicked icon,
 * 2 the second icon and 3 the clicked icon; each icon may be a file path String, a resource
 * Integer or a View. Setters that need the marker do nothing until draw has run. fadeInAfterDelay
 * hides a drawn marker and plays a fade, move and spring-scale entrance half a second later.
 */
package com.cytavel.map.sctx.marker;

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
import com.cytavel.mapbundle.cover.marker.ICoverMarker;

public abstract class HLMarkerItem implements ICoverMarker {

    protected Marker marker;
    protected AMap map;
    protected String tag = "Marker";
    protected Object userObject;
    protected String title;
    protected PositionData[] positions;
    /**
     * Current display state, 1 unclicked, 2 second icon, 3 clicked; draw reapplies it.
     */
    protected int type = 1;
    private Object unclickIcon;
    private Object typeTwoIcon;
    private Object clickIcon;
    /**
     * Bound to the looper of the thread that creates the item; it is used only to delay the
     * entrance animation, and removeFromMap sets it to null.
     */
    private Handler handler = new Handler();

    /**
     * Takes a View icon out of its ViewGroup parent, if it has one, before the View is turned into
     * a bitmap descriptor; a View without such a parent is returned unchanged.
     */
    private View detachFromParent(View icon) {
        if (icon.getParent() instanceof ViewGroup) {
            ((ViewGroup) icon.getParent()).removeView(icon);
        }
        return icon;
    }

    private void playEntryAnimation(Marker dest) {
        // 渐变动画
        if (dest == null) {
            return;
        }

        // Without positions nothing plays, even though the animation itself works from the
        // marker's current position.
        if (getLatLng() == null) return;

        // Passing false keeps each child's own interpolator: fade from 0 to 1 and translation over
        // 300 ms, scale over 1500 ms.
        AnimationSet animSet = new AnimationSet(false);
        final Animation transparentAnim = new AlphaAnimation(0, 1);
        transparentAnim.setDuration(300);
        transparentAnim.setInterpolator(new AlphaInterpolator());
        animSet.addAnimation(transparentAnim);

        final Projection proj = map.getProjection();
        Point point = proj.toScreenLocation(dest.getPosition());
        // Screen y grows downward, so subtracting 50 gives the point 50 pixels above the marker,
        // which is converted back to a LatLng for the translation.
        point.y = point.y - 50;

        LatLng startLatLng = proj.fromScreenLocation(point);
        TranslateAnimation translateAnim = new TranslateAnimation(startLatLng);
        translateAnim.setInterpolator(new TranslateInterpolator());
        translateAnim.setDuration(300);
        animSet.addAnimation(translateAnim);

        // Scales from 1.3 times to normal size on both axes with a spring interpolator, lasting
        // well past the 300 ms fade and move.
        com.amap.api.maps.model.animation.ScaleAnimation scaleAnimation = new com.amap.api.maps.model.animation.ScaleAnimation(1.3f, 1, 1.3f, 1);
        scaleAnimation.setDuration(1500);
        scaleAnimation.setInterpolator(new SpringInterpolator(0.3f));
        animSet.addAnimation(scaleAnimation);
        dest.setAnimation(animSet);
        dest.startAnimation();
    }

    public void setAnchor(float up, float down) {
        if (marker != null) {
            marker.setAnchor(up, down);
        }
    }

    public LatLng getLatLng() {
        // Only the first position is read: null positions give null, and a non-null array needs at
        // least one entry.
        if (positions == null) return null;
        return new LatLng(positions[0].lat, positions[0].lng);
    }

    public void setIcon(BitmapDescriptor icon) {
        if (marker != null) {
            marker.setIcon(icon);
        }
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSnippet(String snippet) {
        if (marker != null) {
            marker.setSnippet(snippet);
            marker.showInfoWindow();
        }
    }

    public void bringToTop() {
        if (marker != null) {
            marker.setToTop();
        }
    }

    public void showInfoWindow() {
        if (marker != null) {
            marker.showInfoWindow();
        }
    }

    public void hideInfoWindow() {
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    public boolean isInfoWindowShown() {
        if (marker != null) {
            return marker.isInfoWindowShown();
        }
        return false;
    }

    /**
     * 绘制自身的点击态
     */
    @Override
    public void click() {

        // An icon of any other type, null included, leaves the current icon in place, yet the
        // state still becomes 3.
        BitmapDescriptor bitmapDescriptor = null;
        if (clickIcon instanceof String) {
            bitmapDescriptor = BitmapDescriptorFactory.fromPath((String) clickIcon);
            setIcon(bitmapDescriptor);
        } else if (clickIcon instanceof Integer) {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource((Integer) clickIcon);
            setIcon(bitmapDescriptor);
        } else if (clickIcon instanceof View) {
            bitmapDescriptor = BitmapDescriptorFactory.fromView(detachFromParent((View) clickIcon));
            setIcon(bitmapDescriptor);
        }

        type = 3;
    }

    /**
     * 当需要绘制自己时调用此方法(如从地图上加载)
     */
    @Override
    public void draw() {
        // The marker is created once, and later calls only reapply the current state's icon; init
        // must come first or a RuntimeException is thrown.
        if (marker == null) {
            if (map == null) throw new RuntimeException("call draw before you need to call init");
            MarkerOptions options = createMarkerOptions();
            marker = map.addMarker(options);
        }
        setType(type);

    }

    @Override
    public Object getObject() {
        return userObject;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public void init(AMap map) {
        this.map = map;
    }

    @Override
    public void initType(int type) {
        this.type = type;
    }

    /**
     * 当需要其它Marker进行绘制时，调用此方法
     */
    @Override
    public void onOtherDraw() {
    }


    /**
     * 移除自身Marker
     */
    @Override
    public boolean removeFromMap() {
        // Returns false if the item was never drawn or was already removed; after removal, a later
        // draw builds a fresh marker.
        if (marker != null) {
            marker.hideInfoWindow();
            marker.remove();
            marker = null;
            handler = null;
            return true;
        }
        return false;
    }

    @Override
    public void setIcons(Object unclick, Object typeTwo, Object click) {
        unclickIcon = unclick;
        typeTwoIcon = typeTwo;
        clickIcon = click;
    }

    @Override
    public void setObject(Object o) {
        userObject = o;
    }

    @Override
    public void setPosition(PositionData[] pos) {
        positions = pos;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * 设置状态 1:未点击 3:点击
     */
    @Override
    public void setType(int type) {
        // The state is stored first, so type 2 with an unusable icon returns keeping state 2 but
        // the old icon; values other than 1 to 3 are stored without touching the icon.
        this.type = type;
        //默认
        if (type == 1) {
            unClick();
        } else if (type == 2) {
            BitmapDescriptor bitmapDescriptor = null;
            if (typeTwoIcon instanceof String) {
                bitmapDescriptor = BitmapDescriptorFactory.fromPath((String) typeTwoIcon);
            } else if (typeTwoIcon instanceof Integer) {
                bitmapDescriptor = BitmapDescriptorFactory.fromResource((Integer) typeTwoIcon);
            } else if (typeTwoIcon instanceof View) {
                bitmapDescriptor = BitmapDescriptorFactory.fromView(detachFromParent((View) typeTwoIcon));
            } else return;

            setIcon(bitmapDescriptor);
        } else if (type == 3) {
            click();
        }
    }

    /**
     * 绘制自身的未单击态
     */
    @Override
    public void unClick() {
        // Uses the same conversion as click, for the unclicked icon; the state becomes 1 even when
        // no icon was set.
        BitmapDescriptor bitmapDescriptor = null;
        if (unclickIcon instanceof String) {
            bitmapDescriptor = BitmapDescriptorFactory.fromPath((String) unclickIcon);
            setIcon(bitmapDescriptor);
        } else if (unclickIcon instanceof Integer) {
            bitmapDescriptor = BitmapDescriptorFactory.fromResource((Integer) unclickIcon);
            setIcon(bitmapDescriptor);
        } else if (unclickIcon instanceof View) {
            bitmapDescriptor = BitmapDescriptorFactory.fromView(detachFromParent((View) unclickIcon));
            setIcon(bitmapDescriptor);
        }
        type = 1;
    }

    @Override
    public void updateCover() {
    }

    protected abstract MarkerOptions createMarkerOptions();

    protected void fadeInAfterDelay() {
        // Needs a drawn marker: alpha 0 hides it until the entrance animation, posted 500 ms
        // later, fades it back in.
        marker.setAlpha(0);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                playEntryAnimation(marker);
            }
        }, 500);
    }
}

/*
 * Base for circle overlays. It holds the center, radius, tag and attached object. On its first
 * draw it builds the circle from subclass options and caches it; removeFromMap clears that cache
 * so the next draw adds a new circle. init must be called before the first draw. setCenter and
 * setRadius take effect only when a circle is created, because the base draw does nothing once a
 * circle exists. setPosition and updateCover are no-ops.
 */
package com.cytavel.mapbundle.cover.circle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.cytavel.mapbundle.cover.data.PositionData;

public abstract class CoverCircleItem implements ICoverCircle {

    protected double radius;
    protected LatLng center;
    private Object object;
    protected Circle circle;
    /**
     * Default tag, which subclasses may replace in their constructor.
     */
    protected String tag = "Circle";
    protected AMap map;

    @Override
    public void init(AMap aMap) {
        this.map = aMap;
    }

    protected abstract CircleOptions createOptions();

    @Override
    public void setRadius(double radius) {
        this.radius = radius;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public Object getObject() {
        return object;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public boolean contains(LatLng latLng) {
        // Returns false while the circle is not drawn.
        if (circle != null) {
            return circle.contains(latLng);
        }
        return false;
    }

    @Override
    public void setCenter(LatLng center) {
        this.center = center;
    }

    @Override
    public void setPosition(PositionData[] positions) {
    }

    @Override
    public boolean removeFromMap() {
        // Returns false if the circle was never drawn or was already removed, so CoverCache keeps
        // the entry.
        if (circle != null) {
            circle.remove();
            circle = null;
            return true;
        }
        return false;
    }

    @Override
    public void updateCover() {
    }

    @Override
    public void draw() {
        // An existing circle is left as it is; new center or radius values are not applied here.
        if (circle == null) {
            if (map == null) {
                throw new RuntimeException("call draw before you need to call init");
            }

            // Subclass options supply the styling, and the current center and radius are added on
            // top.
            CircleOptions circleOptions = createOptions();
            circleOptions.center(center);
            circleOptions.radius(radius);

            circle = this.map.addCircle(circleOptions);

        }
    }
}

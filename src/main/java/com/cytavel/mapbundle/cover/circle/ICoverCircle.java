package com.cytavel.mapbundle.cover.circle;

import com.amap.api.maps.model.LatLng;
import com.cytavel.mapbundle.cover.ICoverItem;

/**
 * Description:圆形区域覆盖物接口
 */
public interface ICoverCircle extends ICoverItem {


    void setCenter(LatLng latLng);

    void setRadius(double radius);

    /**
     * In CoverCircleItem this is false while nothing is drawn.
     */
    boolean contains(LatLng latLng);


}

/*
 * Contract for a map overlay item: the item is bound to an AMap through init before draw, carries
 * a tag and an attached object for CoverCache lookups, and reports from removeFromMap whether it
 * removed anything.
 */
package com.cytavel.mapbundle.cover;

import com.amap.api.maps.AMap;
import com.cytavel.mapbundle.cover.data.PositionData;

/**
 * Description:覆盖物Item，定义了CoverItem的规范
 */
public interface ICoverItem {

    void init(AMap aMap);

    void setTag(String tag);

    String getTag();

    void setObject(Object object);

    Object getObject();

    void updateCover();

    void setPosition(PositionData[] positions);

    boolean removeFromMap();

    void draw();
}

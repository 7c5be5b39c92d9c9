/*
 * Declares a map marker whose icon follows a display type, with three icon sources and calls that
 * switch between default, recent and clicked looks.
 */
package com.cytavel.mapbundle.cover.marker;

import com.cytavel.mapbundle.cover.ICoverItem;

/**
 * 只是一个Mark
 */
public interface ICoverMarker extends ICoverItem {
    int TYPE_DEFAULT = 1;
    int TYPE_RECENT = 2;
    int TYPE_CLICK = 3;
    int TYPE_OTHER = 4;

    void setIcons(Object def, Object recent, Object click);

    void initType(int type);

    void setType(int type);

    void click();

    void unClick();

    void onOtherDraw();
}

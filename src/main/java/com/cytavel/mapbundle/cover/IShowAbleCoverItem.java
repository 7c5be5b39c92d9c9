/*
 * Overlay item that can be shown specially and reports the shown positions to a listener.
 */
package com.cytavel.mapbundle.cover;

/**
 * Description:可能需要特殊展示的覆盖物接口
 */
public interface IShowAbleCoverItem extends ICoverItem {

    void setShowListener(IShowListener listener);

    void show();
}

package com.cytavel.map.navigator.widget.naviview;

import android.os.Bundle;

import com.amap.api.maps.AMap;

/**
 * Contract for a navigation view. The host must forward onCreate and onDestroy from its own
 * lifecycle.
 */
public interface IHLNaviView {
    /**
     * 设置地图的监听器
     * @param naviViewListener
     */
    void setNaviViewListener(HelloNaviViewListener naviViewListener);

    /**
     * 设置地图参数
     * @param naviViewOptions
     */
    void setNaviViewOptions(HelloNaviViewOptions naviViewOptions);

    /**
     * 导航视图当前的参数，未设置时为 null
     */
    HelloNaviViewOptions getNaviViewOptions();

    /**
     * 获取当前的视图模式
     * @return
     */
    int getCurrentViewMode();

    /**
     * 改变视图模式
     * @param viewMode
     */
    void changeNaviViewMode(int viewMode);

    /**
     * onCreate
     * @param savedInstance
     */
    void onCreate(Bundle savedInstance);

    /**
     * onDestroy
     */
    void onDestroy();

    /**
     * May return null, as in HLBaseNaviView or in GDNaviView after onDestroy.
     */
    AMap getMap();
}

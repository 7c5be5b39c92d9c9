package com.cytavel.map.navigator.widget.naviview;

/**
 * In GDNaviView, onNaviViewMapModeChanged only ever reports DAY or NIGHT. onViewModeChange always
 * receives 0 as oldMode.
 */
public interface HelloNaviViewListener {
    /**
     * 全览按钮被点击
     */
    void onOverviewButtonClick();

    /**
     * 地图加载完成
     */
    void onSCTXNaviViewLoaded();

    /**
     * 角度模式变换监听器 正北朝上 车头朝上, 正北朝上 mode==1
     * @param naviAngleMode
     */
    void onNaviAngleModeChanged(HelloNaviViewOptions.NaviAngleMode naviAngleMode);

    /**
     * 地图模式变化到监听器
     */
    void onNaviViewMapModeChanged(HelloNaviViewOptions.NaviViewMapMode naviViewMapMode);

    /**
     * 导航界面显示模式监听器
     * @param naviViewShowMode
     */
    void onNaviViewShowMode(int naviViewShowMode);

    /**
     * 监听视图的模式变更
     * @param oldMode
     * @param newMode
     */
    void onViewModeChange(int oldMode, int newMode);

}

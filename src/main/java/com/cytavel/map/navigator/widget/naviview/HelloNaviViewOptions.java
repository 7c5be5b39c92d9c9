/*
 * Carries the settings a navigation view applies: booleans for parts of the UI, enums for the
 * angle and the day/night style, a fractional car position and a set of icons. Most setters return
 * this so calls can be chained; setMapCenterX, setMapCenterY, setPointToCenter and the icon,
 * auto-draw and leader-line setters return void and end a chain. GDNaviView holds one instance by
 * reference and reads it each time it applies a view mode, so changes take effect on its next
 * apply.
 */
package com.cytavel.map.navigator.widget.naviview;

import android.graphics.Bitmap;

/**
 * Apart from setRouteOverlayOptions, which ignores null, no setter checks its input; null enums
 * and centre fractions outside 0.0-1.0 are stored as given.
 */
public class HelloNaviViewOptions {

    /**
     * 是否显示默认导航样式，包含：显示剩余信息布局、路况光柱条、转弯view、道路信息view；显示更多按钮布局、菜单布局
     * 默认为true
     */
    private boolean showDefaultNaviLayout = true;
    /**
     * 是否显示设置按钮”（重新设置起点终点，放弃路线，放弃导航）”，默认为true
     */
    private boolean showSettingMenu = true;

    /**
     * 路线覆盖物参数设置
     */
    private HLRouteOverlayOptions routeOverlayOptions = null;

    /**
     * 是否显示实时交通传播按钮，默认为true
     */
    private boolean showTrafficButton = true;

    /**
     * 设置导航起点的bitmap
     */
    private Bitmap startBitmap;

    /**
     * 设置导航终点的bitmap
     */
    private Bitmap endBitmap;

    /**
     * 是否在界面上显示摄像头播报泡泡，默认为true
     */
    private boolean showCameraBubble = true;

    /**
     * 是否展示交通灯
     */
    private boolean trafficLightsVisible = true;

    /**
     * 是否自动切换导航地图的缩放
     */
    private boolean autoChangeNaviZoom = true;

    /**
     * 导航角度模式， 默认为车头朝上 {@link NaviAngleMode#CAR_UP_MODE}，正北朝上 {@link NaviAngleMode#NORTH_UP_MODE}
     */
    private NaviAngleMode naviAngleMode = NaviAngleMode.CAR_UP_MODE;

    /**
     * GDNaviView maps CAR_UP_MODE to setNaviMode(0) and NORTH_UP_MODE to 1. It maps the SDK value
     * 1 back to NORTH_UP_MODE and any other value to CAR_UP_MODE.
     */
    public enum NaviAngleMode{
        CAR_UP_MODE, // 车头朝上状态，
        NORTH_UP_MODE //正北朝上模式
    }

    // 导航视图地图模式，日/夜/自动
    public enum NaviViewMapMode {
        /**
         * GDNaviView applies each constant as the SDK style of the same name, but its listener
         * reports only DAY or NIGHT back, never AUTO.
         */
        AUTO, DAY, NIGHT
    }
    /**
     * AUTO by default, so a new object gives the automatic SDK style.
     */
    private NaviViewMapMode naviViewMapMode = NaviViewMapMode.AUTO;

    private boolean driveWayViewEnable = true;

    /**
     * 实时交通路况光柱条是否显示
     */
    private boolean trafficProgressBarEnable = true;

    /**
     * app显示是否在导航中绘制备用路线
     */
    private boolean drawBackupRouteOverlay = true;



    private boolean drawTrafficLine = true;

    /**
     * 是否显示道路信息View里面的路口放大图，默认true
     */
    private boolean showCrossImage = true;

    private boolean showLaneInfo = true;

    /**
     * 导航小车居中时X轴的位置 0.0-1.0
     */
    private double mapCenterX = 0.0;

    /**
     * 导航小车居中时Y轴的位置 0.0-1.0
     */
    private double mapCenterY = 0.0;

    public Bitmap getEndBitmap() {
        return endBitmap;
    }

    /**
     * Both centre fractions default to 0.0 and reach the SDK through setPointToCenter only when
     * GDNaviView applies navigation mode.
     */
    public double getMapCenterX() {
        return mapCenterX;
    }

    public double getMapCenterY() {
        return mapCenterY;
    }

    public NaviAngleMode getNaviAngleMode() {
        return naviAngleMode;
    }

    public NaviViewMapMode getNaviViewMapMode() {
        return naviViewMapMode;
    }

    public HLRouteOverlayOptions getRouteOverlayOptions() {
        return routeOverlayOptions;
    }

    public Bitmap getStartBitmap() {
        return startBitmap;
    }

    public boolean isAutoChangeNaviZoom() {
        return autoChangeNaviZoom;
    }

    public boolean isDrawBackupRouteOverlay() {
        return drawBackupRouteOverlay;
    }

    public boolean isDrawTrafficLine() {
        return drawTrafficLine;
    }

    public boolean isDriveWayViewEnable() {
        return driveWayViewEnable;
    }

    public boolean isShowCameraBubble() {
        return showCameraBubble;
    }

    public boolean isShowCrossImage() {
        return showCrossImage;
    }

    public boolean isShowDefaultNaviLayout() {
        return showDefaultNaviLayout;
    }

    public boolean isShowLaneInfo() {
        return showLaneInfo;
    }

    public boolean isShowSettingMenu() {
        return showSettingMenu;
    }

    public boolean isShowTrafficButton() {
        return showTrafficButton;
    }

    public boolean isTrafficLightsVisible() {
        // GDNaviView uses this only in navigation mode; in other modes the traffic lights are
        // hidden whatever this returns.
        return trafficLightsVisible;
    }

    public boolean isTrafficProgressBarEnable() {
        return trafficProgressBarEnable;
    }

    /**
     * 是否自动切换导航地图的Zoom,
     * @param autoChangeNaviZoom
     * @return
     */
    public HelloNaviViewOptions setAutoChangeNaviZoom(boolean autoChangeNaviZoom) {
        // Applied only in navigation mode, together with the camera bubble flag and the centre
        // point.
        this.autoChangeNaviZoom = autoChangeNaviZoom;
        return this;
    }

    /**
     * app显示是否在导航中绘制备用路线
     * @param drawBackupRouteOverlay
     */
    public HelloNaviViewOptions setDrawBackupRouteOverlay(boolean drawBackupRouteOverlay) {
        this.drawBackupRouteOverlay = drawBackupRouteOverlay;
        return this;
    }

    /**
     * 是否在导航界面以最小的矩形框的形式在地图上标记标记出将要进行的路况
     * @param drawTrafficLine
     */
    public HelloNaviViewOptions setDrawTrafficLine(boolean drawTrafficLine) {
        this.drawTrafficLine = drawTrafficLine;
        return this;
    }

    /**
     * 是否启用车道信息视图
     * @param driveWayViewEnable
     * @return
     */
    public HelloNaviViewOptions setDriveWayViewEnable(boolean driveWayViewEnable) {
        this.driveWayViewEnable = driveWayViewEnable;
        return this;
    }

    /**
     * 设置终点的图标
     * @param endBitmap 终点的图标
     * @return
     */
    public HelloNaviViewOptions setEndBitmap(Bitmap endBitmap) {
        this.endBitmap = endBitmap;
        return this;
    }


    /**
     * 设置导航自车位置. 横向屏幕从左上角到右下角按照比例为0到1。
     * @param mapCenterX X轴比例位置 范围 0-1
     */
    public void setMapCenterX(double mapCenterX) {
        this.mapCenterX = mapCenterX;
    }

    /**
     * 设置导航自车位置. 横向屏幕从左上角到右下角按照比例为0到1。
     * @param mapCenterY Y轴比例位置 范围 0-1
     */
    public void setMapCenterY(double mapCenterY) {
        this.mapCenterY = mapCenterY;
    }

    /**
     * 设置导航角度模式
     * @param naviAngleMode 导航角度模式 {@link NaviAngleMode#CAR_UP_MODE} 车头朝上状态，{@link NaviAngleMode#NORTH_UP_MODE} 正北朝上模式
     */
    public HelloNaviViewOptions setNaviAngleMode(NaviAngleMode naviAngleMode) {
        // A null angle mode makes GDNaviView's switch throw inside its try block, so the rest of
        // that apply is not set.
        this.naviAngleMode = naviAngleMode;
        return this;
    }

    /**
     * 设置导航界面的地图按日/夜/自动地图显示
     */
    public HelloNaviViewOptions setNaviViewMapMode(NaviViewMapMode naviViewMapMode) {
        // Null has the same effect as a null angle mode but stops the apply earlier, before the
        // show mode is set.
        this.naviViewMapMode = naviViewMapMode;
        return this;
    }

    /**
     * 导航自车位置和地图中心点重合。
     * @param x 自车位置的 x
     * @param y 自车位置的 y
     */
    public void setPointToCenter(double x, double y) {
        // Sets both fractions at once, like calling the two single setters; for example (0.5, 0.7)
        // stores mapCenterX 0.5 and mapCenterY 0.7.
        this.mapCenterX = x;
        this.mapCenterY = y;
    }

    /**
     * 设置路线覆盖物参数，为空时不修改
     * @param lineOverlayOptions
     */
    public HelloNaviViewOptions setRouteOverlayOptions(HLRouteOverlayOptions lineOverlayOptions) {
        if(lineOverlayOptions != null) {
            // The instance is kept by reference, so later changes made through its own setters are
            // visible here.
            this.routeOverlayOptions = lineOverlayOptions;
        }
        return this;
    }

    /**
     * 是否显示摄像头， showCamera 是否显示摄像头标记
     * @param showCamera
     */
    public HelloNaviViewOptions setShowCameraBubble(boolean showCamera) {
        this.showCameraBubble = showCamera;
        return this;
    }

    /**
     * 是否显示交叉路口
     * @param showCrossImage
     */
    public HelloNaviViewOptions setShowCrossImage(boolean showCrossImage) {
        this.showCrossImage = showCrossImage;
        return this;
    }

    /**
     * 是否显示默认导航样式，包含：显示剩余信息布局、路况光柱条、转弯view、道路信息view；显示更多按钮布局、菜单布局
     * @param showDefaultNaviLayout
     */
    public HelloNaviViewOptions setShowDefaultNaviLayout(boolean showDefaultNaviLayout) {
        this.showDefaultNaviLayout = showDefaultNaviLayout;
        return this;
    }

    /**
     * 设置是否显示车道信息
     * @param showLaneInfo
     */
    public HelloNaviViewOptions setShowLaneInfo(boolean showLaneInfo) {
        this.showLaneInfo = showLaneInfo;
        return this;
    }

    /**
     * 是否显示默认菜单,默认显示菜单
     * @param showMenuPanel
     */
    public HelloNaviViewOptions setShowSettingMenu(boolean showMenuPanel) {
        this.showSettingMenu = showMenuPanel;
        return this;
    }

    /**
     * 设置是否显示实时交通传播按钮。
     */
    public HelloNaviViewOptions setShowTrafficButton(boolean showTrafficButton) {
        this.showTrafficButton = showTrafficButton;
        return this;
    }

    /**
     * 设置起点的图标
     * @param startBitmap 起点的图标
     * @return
     */
    public HelloNaviViewOptions setStartBitmap(Bitmap startBitmap) {
        this.startBitmap = startBitmap;
        return this;
    }

    /**
     * 设置是否显示交通灯设置
     * @param visibleTrafficLights
     * @return
     */
    public HelloNaviViewOptions setTrafficLightsVisible(boolean visibleTrafficLights) {
        this.trafficLightsVisible = visibleTrafficLights;
        return this;
    }

    /**
     * 开启或关闭光柱
     * @param trafficProgressBarEnable
     * @return
     */
    public HelloNaviViewOptions setTrafficProgressBarEnable(boolean trafficProgressBarEnable) {
        this.trafficProgressBarEnable = trafficProgressBarEnable;
        return this;
    }

    /**
     * 车标、四角标、途经点、走过路线和路况未知路段的图标，以及是否自动画路线和引导线颜色（-1 为不画）
     */
    private Bitmap carBitmap;
    /**
     * For the car, way-point, pass-route and fair-way bitmaps, a null leaves GDNaviView's
     * previously applied image in place; fourCornersBitmap is passed to the SDK even when it is
     * null.
     */
    private Bitmap fourCornersBitmap;
    private Bitmap wayPointBitmap;
    private Bitmap passRouteBitmap;
    private Bitmap fairWayBitmap;
    /**
     * Defaults to true; GDNaviView passes it to setAutoDrawRoute on every apply.
     */
    private boolean autoDrawRoute = true;
    /**
     * Read through getLeaderLineColor and set through setLeaderLineEnabled, whose name differs
     * from the field; the int goes to the SDK unchanged on every apply.
     */
    private int leaderLineColor = -1;

    public Bitmap getCarBitmap() {
        return carBitmap;
    }

    /**
     * Only the reference is stored. GDNaviView never recycles bitmaps taken from here; it recycles
     * only its own pass-route texture.
     */
    public void setCarBitmap(Bitmap carBitmap) {
        this.carBitmap = carBitmap;
    }

    public Bitmap getFourCornersBitmap() {
        return fourCornersBitmap;
    }

    public void setFourCornersBitmap(Bitmap fourCornersBitmap) {
        this.fourCornersBitmap = fourCornersBitmap;
    }

    public Bitmap getWayPointBitmap() {
        return wayPointBitmap;
    }

    public void setWayPointBitmap(Bitmap wayPointBitmap) {
        this.wayPointBitmap = wayPointBitmap;
    }

    /**
     * When set, GDNaviView puts this texture back on the route overlay at every apply, including
     * after clearPassRoute has removed its own texture.
     */
    public Bitmap getPassRouteBitmap() {
        return passRouteBitmap;
    }

    public void setPassRouteBitmap(Bitmap passRouteBitmap) {
        this.passRouteBitmap = passRouteBitmap;
    }

    public Bitmap getFairWayBitmap() {
        return fairWayBitmap;
    }

    public void setFairWayBitmap(Bitmap fairWayBitmap) {
        this.fairWayBitmap = fairWayBitmap;
    }

    public boolean isAutoDrawRoute() {
        return autoDrawRoute;
    }

    public void setAutoDrawRoute(boolean autoDrawRoute) {
        this.autoDrawRoute = autoDrawRoute;
    }

    public int getLeaderLineColor() {
        return leaderLineColor;
    }

    public void setLeaderLineEnabled(int leaderLineColor) {
        this.leaderLineColor = leaderLineColor;
    }
}

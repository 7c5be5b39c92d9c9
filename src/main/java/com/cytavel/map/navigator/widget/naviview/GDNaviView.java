/*
 * Adds an AMapNaviView as a child and turns the settings held in one HelloNaviViewOptions object
 * into the SDK's AMapNaviViewOptions and RouteOverlayOptions. Each constructor creates the SDK
 * view, and init then adds it, registers an inner listener and builds the SDK options once. Every
 * later change goes through changeViewModeOption, which rereads the shared options object for the
 * current view mode and pushes the result to the SDK view. SDK callbacks are turned back into this
 * module's enums and sent to one HelloNaviViewListener. The host forwards onCreate and onDestroy;
 * after onDestroy the SDK view reference is null and getMap returns null.
 */
package com.cytavel.map.navigator.widget.naviview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;

import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.enums.MapStyle;
import com.amap.api.navi.model.RouteOverlayOptions;
import com.cytavel.map.navigator.drive.GDMapTouchManager;

/**
 * Extends HLBaseNaviView so the VIEW_MODE_* and *_UP_MODE constants can be used unqualified, and
 * replaces that class's empty defaults with calls into the SDK view.
 */
public class GDNaviView extends HLBaseNaviView {

    /**
     * Holds the last mode passed to changeNaviViewMode. It starts as navigation mode, which is
     * also the mode init applies, so the stored value and the applied options agree from
     * construction on.
     */
    private int viewMode = VIEW_MODE_NAVI;

    /**
     * Created in each constructor before init runs, because init adds it and configures it;
     * onDestroy sets it to null.
     */
    private AMapNaviView aMapNaviView;

    /**
     * Stays null until setNaviViewListener receives a non-null value; every callback checks it, so
     * events arriving before then are dropped.
     */
    private HelloNaviViewListener helloNaviViewListener = null;

    /**
     * 地图对象
     */
    private AMap aMap = null;

    /**
     * viewOptions
     */
    private HelloNaviViewOptions helloNaviViewOptions = new HelloNaviViewOptions();
    /**
     * Built once in initNaviViewOptions and then changed in place by every later apply; the same
     * instance goes to setViewOptions each time.
     */
    private AMapNaviViewOptions aMapNaviViewOptions = null;
    /**
     * Created with the SDK options and attached to them; changeViewModeOption, clearPassRoute and
     * onArriveDestination all modify this one instance.
     */
    private RouteOverlayOptions routeOverlayOptions = null;
    /**
     * Field initializers run after the superclass constructor but before the constructor body, so
     * this bitmap exists when init installs it as the passed-route texture. clearPassRoute and
     * onArriveDestination recycle it and set it to null, and nothing creates it again.
     */
    private  Bitmap passRouteBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);;


    public GDNaviView(Context context) {
        super(context);
        aMapNaviView = new AMapNaviView(context);
        this.init();
    }

    /**
     * The same attribute set goes to the SDK view, so XML attributes reach both this layout and
     * its child.
     */
    public GDNaviView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        aMapNaviView = new AMapNaviView(context, attributeSet);
        this.init();
    }

    public GDNaviView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        aMapNaviView = new AMapNaviView(context, attributeSet, defStyleAttr);
        this.init();
        Log.d("NaviLocationTest", " GDNaviView () ");
    }


    /**
     * 调整视图模式
     * @param mode
     */
    private void changeViewModeOption(int mode) {

        // Settings that a mode does not touch keep their last values: the camera bubble, auto zoom
        // and centre point are written only in navigation mode, so switching to overview keeps
        // what navigation set. For example, mode 2 turns auto lock, the arrow, the compass and the
        // traffic lights off, and it skips the angle mode.
        try {
            if (mode == VIEW_MODE_NAVI) {
                aMapNaviViewOptions.setCameraBubbleShow(helloNaviViewOptions.isShowCameraBubble()); // 显示摄像头
                aMapNaviViewOptions.setAutoChangeZoom(helloNaviViewOptions.isAutoChangeNaviZoom()); // 自动缩放

                aMapNaviViewOptions.setPointToCenter(helloNaviViewOptions.getMapCenterX(), helloNaviViewOptions.getMapCenterY());
            }
            // 导航视图地图模式，日/夜/自动
            HelloNaviViewOptions.NaviViewMapMode naviViewMapMode = helloNaviViewOptions.getNaviViewMapMode();
            // A null map mode makes this switch throw, and the catch at the end stops the method,
            // so none of the later settings are applied.
            switch (naviViewMapMode) {
                case AUTO:
                    aMapNaviViewOptions.setMapStyle(MapStyle.AUTO, "");
                    break;
                case DAY:
                    aMapNaviViewOptions.setMapStyle(MapStyle.DAY, "");
                    break;
                case NIGHT:
                    aMapNaviViewOptions.setMapStyle(MapStyle.NIGHT, "");
                    break;
                default:
                    aMapNaviViewOptions.setMapStyle(MapStyle.AUTO, "");
                    break;
            }

            // The view mode integer goes to the SDK as is, before the options object is pushed at
            // the end of the method.
            aMapNaviView.setShowMode(mode);
            // 自动锁车状态
            if (mode == VIEW_MODE_NAVI) {
                // Auto lock, the arrow and the compass are each true only in navigation mode, so
                // every other integer gets false.
                aMapNaviViewOptions.setAutoLockCar(true);
            } else {
                aMapNaviViewOptions.setAutoLockCar(false);
            }
            // 是否显示车标
            if (mode == VIEW_MODE_NAVI) {
                aMapNaviViewOptions.setNaviArrowVisible(true);
            } else {
                aMapNaviViewOptions.setNaviArrowVisible(false);
            }
            // 是否显示指南针
            if (mode == VIEW_MODE_NAVI) {
                aMapNaviViewOptions.setCompassEnabled(true);
            } else {
                aMapNaviViewOptions.setCompassEnabled(false);
            }

            // 车标、四角标、途经点图标、自动画路线、引导线，以及走过路线和路况未知路段的纹理
            if (helloNaviViewOptions.getCarBitmap() != null) {
                // Null icons are skipped here and for the way-point, pass-route and fair-way
                // textures, so earlier values stay; the four-corners bitmap below is passed even
                // when it is null.
                aMapNaviViewOptions.setCarBitmap(helloNaviViewOptions.getCarBitmap());
            }
            aMapNaviViewOptions.setFourCornersBitmap(helloNaviViewOptions.getFourCornersBitmap());
            if (helloNaviViewOptions.getWayPointBitmap() != null) {
                aMapNaviViewOptions.setWayPointBitmap(helloNaviViewOptions.getWayPointBitmap());
            }
            aMapNaviViewOptions.setAutoDrawRoute(helloNaviViewOptions.isAutoDrawRoute());
            // The int is passed straight on; HelloNaviViewOptions defaults it to -1.
            aMapNaviViewOptions.setLeaderLineEnabled(helloNaviViewOptions.getLeaderLineColor());
            // These write into the RouteOverlayOptions instance that init attached to the SDK
            // options, not into a new one.
            if (helloNaviViewOptions.getPassRouteBitmap() != null) {
                routeOverlayOptions.setPassRoute(helloNaviViewOptions.getPassRouteBitmap());
            }
            if (helloNaviViewOptions.getFairWayBitmap() != null) {
                routeOverlayOptions.setFairWayRes(helloNaviViewOptions.getFairWayBitmap());
            }

            // Pushes the changed options object to the SDK view in one call, after all its fields
            // are set.
            if (aMapNaviView != null) {
                aMapNaviView.setViewOptions(aMapNaviViewOptions);
                // 显示小车的图标
                aMapNaviView.setCarOverlayVisible(true);

                if (mode != VIEW_MODE_NAVI) {
                    // 非导航模式下不显示红绿灯
                    aMapNaviView.setTrafficLightsVisible(false);
                } else {
                    // 导航模式下按参数显示红绿灯
                    if (helloNaviViewOptions.isTrafficLightsVisible()) {
                        aMapNaviView.setTrafficLightsVisible(true);
                    } else {
                        aMapNaviView.setTrafficLightsVisible(false);
                    }

                    HelloNaviViewOptions.NaviAngleMode naviAngleMode = helloNaviViewOptions.getNaviAngleMode();
                    // CAR_UP_MODE maps to 0 and NORTH_UP_MODE to 1, the same numbers as the
                    // constants in HLBaseNaviView. A null angle mode throws here and is caught
                    // below.
                    switch (naviAngleMode) {
                        case CAR_UP_MODE:
                            aMapNaviView.setNaviMode(0);
                            break;
                        case NORTH_UP_MODE:
                            aMapNaviView.setNaviMode(1);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the method with only the options set so far. It is printed and
            // not rethrown, so changeNaviViewMode still stores the new mode.
            e.printStackTrace();
        }
    }

    /**
     * Turns SDK view events into HelloNaviViewListener calls. Callbacks with empty bodies are
     * ignored, and no event is forwarded while no listener is set.
     */
    private class GDNaviViewListener implements AMapNaviViewListener {

        @Override
        public final void onNaviSetting() {
        }

        @Override
        public final void onNaviCancel() {
        }

        /**
         * Returns false without asking the listener.
         */
        @Override
        public final boolean onNaviBackClick() {
            return false;
        }

        @Override
        public final void onNaviMapMode(int mapMode) {
            // 罗盘点击
            if(helloNaviViewListener != null) {
                HelloNaviViewOptions.NaviAngleMode naviAngleMode = HelloNaviViewOptions.NaviAngleMode.CAR_UP_MODE;
                // Mirrors the mapping in changeViewModeOption: 1 becomes NORTH_UP_MODE and every
                // other value becomes CAR_UP_MODE, so 0 is reported as CAR_UP_MODE.
                if (mapMode == 1) {
                    naviAngleMode = HelloNaviViewOptions.NaviAngleMode.NORTH_UP_MODE;
                }
                helloNaviViewListener.onNaviAngleModeChanged(naviAngleMode);
            }
        }

        @Override
        public final void onNaviTurnClick() {
        }

        @Override
        public final void onNextRoadClick() {
        }

        @Override
        public final void onScanViewButtonClick() {
            // 点击全览按钮
            if(helloNaviViewListener != null) {
                helloNaviViewListener.onOverviewButtonClick();
            }
        }

        @Override
        public final void onLockMap(boolean isLock) {
        }

        @Override
        public final void onNaviViewLoaded() {
            if(helloNaviViewListener != null) {
                helloNaviViewListener.onSCTXNaviViewLoaded();
            }
        }

        @Override
        public final void onMapTypeChanged(int mapTypeIndex) {
            if(helloNaviViewListener != null) {
                HelloNaviViewOptions.NaviViewMapMode naviViewMapMode = HelloNaviViewOptions.NaviViewMapMode.DAY;
                // Only index 3 is reported as NIGHT; every other index is reported as DAY, so AUTO
                // never reaches the listener.
                if (mapTypeIndex == 3) {
                    naviViewMapMode = HelloNaviViewOptions.NaviViewMapMode.NIGHT;
                }
                helloNaviViewListener.onNaviViewMapModeChanged(naviViewMapMode);
            }
        }

        @Override
        public final void onNaviViewShowMode(int showMode) {
            // Passes the SDK's show-mode integer on without translating it.
            if(helloNaviViewListener != null) {
                helloNaviViewListener.onNaviViewShowMode(showMode);
            }
        }
    }

    /**
     * The SDK view is added and given its listener before the options are built.
     * initNaviViewOptions ends by applying navigation mode, which uses aMapNaviView.
     */
    private void init() {

        Log.d("NaviLocationTest", " GDNaviView init ");
        addView(aMapNaviView);
        // 设置导航界面监听回调
        aMapNaviView.setAMapNaviViewListener(new GDNaviViewListener());

        // 初始化viewOption
        initNaviViewOptions();


    }

    /**
     * 初始化导航地图设置
     */
    private void initNaviViewOptions() {

        Log.d("NaviLocationTest", " GDNaviView initNaviViewOptions ");
        // On the constructor path the field initializer has already created this object, so the
        // branch does not run there.
        if(helloNaviViewOptions == null) {
            helloNaviViewOptions = new HelloNaviViewOptions();
        }

        // The SDK options are built only once. Route graying, the hidden layout, backup-route
        // drawing, the traffic line and the 1x1 start icon are set only here, and
        // changeViewModeOption never rewrites them.
        if(aMapNaviViewOptions == null) {
            aMapNaviViewOptions = new AMapNaviViewOptions();

            aMapNaviViewOptions.setAfterRouteAutoGray(true); // 走过的路线自动置灰

            // 已走过的路线使用 1x1 的透明纹理
            routeOverlayOptions = new RouteOverlayOptions();
            routeOverlayOptions.setPassRoute(passRouteBitmap);
            aMapNaviViewOptions.setRouteOverlayOptions(routeOverlayOptions);
            // 是否显示指南针
            aMapNaviViewOptions.setCompassEnabled(false);
            // 设置导航的底部Layout布局，包括：下一条道路的剩余距离等信息，以及 巡航模式下 显示路口的交通播报和剩余总距离、总时间图层
            aMapNaviViewOptions.setLayoutVisible(false);
            // 是否在导航中绘制备用路线
            aMapNaviViewOptions.setDrawBackUpOverlay(true);
            // 在导航界面以最小的矩形框的形式在地图上标记标记出将要进行的路况
            aMapNaviViewOptions.setTrafficLine(true);

            aMapNaviViewOptions.setStartPointBitmap(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)); // 设置导航起点坐标的图标


        }

        // The options are pushed here so the SDK view has them before changeViewModeOption pushes
        // them again below.
        if (aMapNaviView != null) {
            aMapNaviView.setViewOptions(aMapNaviViewOptions);
            // 显示小车的图标
            aMapNaviView.setCarOverlayVisible(true);
        }

        // Skipped when getMap returns null.
        AMap map = this.getMap();
        if (map != null) {
            map.getUiSettings().setTiltGesturesEnabled(false);
        }

        // Matches the initial viewMode field, so getCurrentViewMode reports the mode that was
        // actually applied.
        changeViewModeOption(VIEW_MODE_NAVI);
    }

    /**
     * 改变导航视图模式，即不显示、显示全览、导航三种模式中的哪一种
     */
    @Override
    public void changeNaviViewMode(int viewMode) {
        // Options are applied before viewMode is stored. The mode is not validated. The listener
        // receives the previous viewMode as oldMode.
        int oldMode = this.viewMode;
        changeViewModeOption(viewMode);
        this.viewMode = viewMode;
        // Called even when oldMode equals viewMode; two calls with mode 1 report (1, 1) the second
        // time.
        if(helloNaviViewListener != null) {
            helloNaviViewListener.onViewModeChange(oldMode, viewMode);
        }
    }

    /**
     * 清除已走过路线的图层
     */
    @Override
    public void clearPassRoute() {
        // The null check means a second call, or a call after onArriveDestination, skips
        // recycling, but the overlay is still reset and pushed.
        if (this.passRouteBitmap != null) {
            this.passRouteBitmap.recycle();
        }
        this.passRouteBitmap = null;
        // The shared overlay options lose their passed-route texture and are attached and pushed
        // again. A later changeViewModeOption restores a texture only if HelloNaviViewOptions
        // holds a pass-route bitmap.
        this.routeOverlayOptions.setPassRoute(null);
        aMapNaviViewOptions.setRouteOverlayOptions(this.routeOverlayOptions);
        aMapNaviView.setViewOptions(aMapNaviViewOptions);
    }

    /**
     * 获取当前的视图模式
     */
    @Override
    public int getCurrentViewMode() {
        return viewMode;
    }

    /**
     * 获取aMap对象
     *
     * @return
     */
    @Override
    public AMap getMap() {
        // Returns null after onDestroy, because onDestroy clears aMapNaviView.
        if (aMapNaviView != null)
            return aMapNaviView.getMap();
        return null;
    }

    /**
     * 处理地图手势改变的事件的管理器
     *
     */
    @Override
    public GDMapTouchManager getMapTouchManager() {
        // Builds a new manager around the current map on each call, so each caller gets its own
        // instance; the result is null when getMap returns null.
        GDMapTouchManager mapTouchManager = null;
        AMap aMap = this.getMap();
        if (aMap != null) {
            mapTouchManager = new GDMapTouchManager(aMap);
        }
        return mapTouchManager;
    }

    /**
     * 获取NaviView
     * @return
     */
    public AMapNaviView getMapView() {
        return aMapNaviView;
    }

    /**
     * Repeats the clearing steps of clearPassRoute and also switches the SDK view to north-up
     * (value 1). The stored angle mode is left as it is, so a later apply in navigation mode with
     * CAR_UP_MODE sets it back to 0.
     */
    @Override
    public void onArriveDestination() {
        if (this.passRouteBitmap != null) {
            this.passRouteBitmap.recycle();
        }
        this.passRouteBitmap = null;

        this.routeOverlayOptions.setPassRoute(null);
        this.aMapNaviView.setNaviMode(NORTH_UP_MODE);
        aMapNaviViewOptions.setRouteOverlayOptions(this.routeOverlayOptions);
        aMapNaviView.setViewOptions(aMapNaviViewOptions);

    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d("NaviLocationTest", " GDNaviView onCreate ");
        // Skipped once the SDK view has been destroyed.
        if (aMapNaviView != null) {
            aMapNaviView.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onDestroy() {
        Log.d("NaviLocationTest", " GDNaviView onDestroy ");
        if (aMapNaviView != null) {
            aMapNaviView.onDestroy();
            // Clearing the reference makes repeated onDestroy calls do nothing and makes getMap
            // and getMapTouchManager return null.
            aMapNaviView = null;
        }
    }

    /**
     * 设置导航视图的监听器
     * @param naviViewListener
     */
    @Override
    public void setNaviViewListener(HelloNaviViewListener naviViewListener) {
        // A null argument is ignored, so a listener, once set, cannot be removed through this
        // method.
        if(naviViewListener != null) {
            this.helloNaviViewListener = naviViewListener;
        }
    }

    /**
     * 设置导航视图的参数
     * @param naviViewOptions
     */
    @Override
    public HelloNaviViewOptions getNaviViewOptions() {
        // Returns the live object, not a copy. Changes made to it take effect only on the next
        // setNaviViewOptions or changeNaviViewMode call, because the view reads it only then.
        return helloNaviViewOptions;
    }

    @Override
    public void setNaviViewOptions(HelloNaviViewOptions naviViewOptions) {
        // The object is stored by reference and applied at once for the current viewMode, so
        // settings used only in navigation mode, such as the centre point, are skipped while in
        // overview.
        if (naviViewOptions != null) {
                this.helloNaviViewOptions = naviViewOptions;
                // 并改变视图
                changeViewModeOption(viewMode);

        }
    }

}

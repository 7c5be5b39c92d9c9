/*
 * Defines the view-mode and angle-mode constants and a base view that does nothing: each
 * IHLNaviView method is empty or returns a fixed default, and GDNaviView overrides the ones it
 * supports.
 */
package com.cytavel.map.navigator.widget.naviview;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amap.api.maps.AMap;
import com.cytavel.map.navigator.drive.GDMapTouchManager;
import com.cytavel.map.navigator.model.HLNaviLocation;
import com.cytavel.map.navigator.model.Padding;

import java.util.List;

public class HLBaseNaviView extends FrameLayout implements IHLNaviView {
    /**
     * GDNaviView enables auto lock, the arrow and the compass only for 1; 2 and 3 both get the
     * non-navigation settings.
     */
    public static final int VIEW_MODE_NAVI = 1;
    public static final int VIEW_MODE_OVERVIEW = 2;
    public static final int VIEW_MODE_NORMAL = 3;

    /**
     * These are the numbers GDNaviView passes to setNaviMode for NORTH_UP_MODE and CAR_UP_MODE of
     * HelloNaviViewOptions.NaviAngleMode.
     */
    public static final int NORTH_UP_MODE = 1;
    public static final int CAR_UP_MODE = 0;

    public HLBaseNaviView(Context context) {
        super(context);
    }

    public HLBaseNaviView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HLBaseNaviView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }


    /**
     * Empty here and not overridden by GDNaviView, so calling it on either class does nothing.
     */
    public void executeAnimateCamera(List<HLNaviLocation> naviLatLnts, Padding padding) {

    }

    /**
     * 改变模式 mode： {@link #VIEW_MODE_NAVI} 导航模式,  {@link #VIEW_MODE_OVERVIEW} 全览模式 {@link #VIEW_MODE_NORMAL 无导航数据，仅地图显示}
     * @param viewMode
     */
    @Override
    public void changeNaviViewMode(int viewMode){

    }

    /**
     * 清除图层 留下地图信息
     */
    public void clearPassRoute(){

    }

    /**
     * 获取当前视图模式
     * @return
     */
    @Override
    public int getCurrentViewMode(){
        // A fixed value that does not follow changeNaviViewMode, which is empty here.
        return VIEW_MODE_NAVI;
    };

    /**
     * 设置地图监听器
     * @param naviViewListener
     */
    @Override
    public void setNaviViewListener(HelloNaviViewListener naviViewListener){

    };

    /**
     * 设置地图参数
     * @param naviViewOptions
     */
    @Override
    public HelloNaviViewOptions getNaviViewOptions() {
        // Returns null, so callers must handle a missing options object on views that do not
        // override this.
        return null;
    }

    @Override
    public void setNaviViewOptions(HelloNaviViewOptions naviViewOptions){
    };

    @Override
    public void onCreate(Bundle bundle){};
    @Override
    public void onDestroy() {};

    public void onArriveDestination() {

    }

    @Override
    public AMap getMap(){
        return null;
    }

    public GDMapTouchManager getMapTouchManager() {
        // Null here; GDNaviView returns a new manager whenever it has a map.
        return null;
    }
}

/*
 * Declares the view contract for a business map fragment, combining the loading, error, alert and
 * message view interfaces with map, title, tab-bar and login callbacks. Implementers receive an
 * AMap TextureMapView, a TopBar and a TravelTabLayout through the init methods.
 */
package com.cytavel.bundlelibrary.business.fragments.business;

import android.content.Intent;

import com.amap.api.maps.TextureMapView;
import com.cytavel.bundlelibrary.business.presenter.common.CustomerAlertView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.view.TopBar;

/**
 * 统一 fragment view 层 基类
 *
 */

public interface IBusinessFragment extends LoadingMessageView, ErrorMessageView, LoadingView, CustomerAlertView, MessageView{

    /**
     * Receives the AMap map view; clear() removes the parts drawn on it.
     */
    void init(TextureMapView mapView);

    /**
     * @param isCache 是否使用复用图标
     */
    void setBikeIconCache(boolean isCache);

    /**
     * 打开搜索框
     */
    void openBusinessSearch();

    /**
     * 切换 bottomBar 显示
     */
    void onTabGroupVisible();

    /**
     * 切换 bottomBar 显示
     */
    @Deprecated
    void onTabGroupVisible(boolean isVisible);

    /**
     * 切换 右上角菜单栏 显示
     */
    void onRightImgVisible(boolean isVisible);

    /**
     * 地图右上角按钮是否可见
     */
    void onRightOtherImgVisible(boolean isVisible);

    /**
     * 切换 bottomBar 选中
     */
    void onTabChange(int position);

    /**
     * Variant of onTabChange(int) that also passes an Intent with the tab switch.
     */
    void onTabChange(int position, Intent intent);

    /**
     * Text title; setTitleImage sets an image title instead.
     */
    void setTitle(String title);

    /**
     * Takes an Android resource id, not a bitmap.
     */
    void setTitleImage(int imageRes);


    /**
     * Passes whether the card is collected.
     */
    void onCollectCard(boolean isCollect);

    /**
     * 扫码事件
     */
    void onScanBarcode();

    /**
     * 登录状态改变
     */
    void onLoginRefresh();

    /**
     * 退出状态改变
     */
    void onLogoutRefresh();

    /**
     * 清理地图上描绘的部件
     */
    void clear();

    void initTopbar(TopBar topBar);

    /**
     * isTabShow gives the tab group's initial visibility.
     */
    void initTabGroup(TravelTabLayout tabGroup, boolean isTabShow);

}

/*
 * Defines the contract between the multi-type ride history screen and its presenter. The presenter
 * restores saved tabs and shows history for a vehicle type, and the view shows, fills and selects
 * the tab group and also serves as an error and loading view.
 */
package com.cytavel.userbundle.business.ridehistory.service.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;

import java.util.ArrayList;

/**
 * 多车型的历史行程列表，用Tab标签区分单车骑行历史还是电单车骑行历史。
 */

public interface RideHistoryServicePresenter extends BasePresenter {

    /*
     * 显示的列表页根据tab的车型而定
     */
    void showHistoryByType(int tabType);

    /**
     * Reads the saved tab list and either shows a single history directly or sets up the tab
     * group.
     */
    void loadLastTabs();

    public interface View extends ErrorMessageView, LoadingView {

        /**
         * Shows or hides the tab group.
         */
        void onTabGroupVisible(boolean isShow);
        void setTabItems(ArrayList<TabItem> tabItems);

        /**
         * The implementation passes a tab type rather than a list position.
         */
        void selectTabIndex(int index);
    }
}

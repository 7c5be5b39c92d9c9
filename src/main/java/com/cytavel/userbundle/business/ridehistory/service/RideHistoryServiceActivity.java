/*
 * Hosts ride history for several vehicle types, with a switch-button tab group to choose between
 * them. onCreate binds the layout, builds the presenter with this activity as both context and
 * view, and registers for tab changes before asking the presenter to restore the saved tabs. The
 * presenter then drives the tab group through the View callbacks and places the chosen history
 * fragment.
 */
package com.cytavel.userbundle.business.ridehistory.service;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.swh.SwitchBtnGroup;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.userbundle.business.ridehistory.service.presenter.RideHistoryServicePresenter;
import com.cytavel.userbundle.business.ridehistory.service.presenter.RideHistoryServicePresenterImpl;
import com.cytavel.userbundle.databinding.UserActivityRideHistoryServiceBinding;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.util.ArrayList;

/**
 * 打开路径：/ride_history_service<br>
 * 多车型的历史行程,<br>
 * 由tab切换显示单车骑行历史或者电单车骑行历史页面
 */
@RouterUri(path = "/ride_history_service")
public class RideHistoryServiceActivity extends BaseBackActivity implements RideHistoryServicePresenter.View, SwitchBtnGroup.OnSwitchChangedListener {
    public UserActivityRideHistoryServiceBinding binding;
    public RideHistoryServicePresenter presenter;

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_ride_history_service;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding looks up root_layout, so it relies on the content view already being set by the
        // time super.onCreate returns.
        binding = UserActivityRideHistoryServiceBinding.bind(findViewById(R.id.root_layout));
        presenter = new RideHistoryServicePresenterImpl(this, this);
        setPresenter(presenter);
        // The listener is registered before loadLastTabs, so tab changes made after restoring
        // reach the presenter.
        binding.switchBtnGroup.setOnSwitchChangedListener(this);
        presenter.loadLastTabs();
    }

    @Override
    public void onDestroy() {
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onSwitchChanged(int index, TabItem tabItem) {
        // The tab's type, not its position, decides which history is shown.
        presenter.showHistoryByType(tabItem.getType());
    }

    @Override
    public void onTabGroupVisible(boolean visible) {
        binding.switchBtnGroup.setVisibility(visible ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    @Override
    public void setTabItems(ArrayList<TabItem> tabItems) {
        binding.switchBtnGroup.setDataSource(tabItems);
    }

    @Override
    public void selectTabIndex(int index) {
        // The presenter passes a tab type here, which matches the ForType call on the group.
        binding.switchBtnGroup.setSelectIndexForType(index);
    }
}

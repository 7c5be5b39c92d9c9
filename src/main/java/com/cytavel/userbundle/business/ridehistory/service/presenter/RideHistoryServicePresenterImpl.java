/*
 * Restores the last saved tabs from shared preferences, keeps only types 1 and 2, and chooses
 * between a single history and a tab group. Each history is a remote fragment requested by intent
 * action and shown in the content container. The context must be a FragmentActivity, because both
 * the request and the fragment manager cast it.
 */
package com.cytavel.userbundle.business.ridehistory.service.presenter;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.bun.miitmdid.R;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.business.view.swh.model.entity.TabItem;
import com.cytavel.bundlelibrary.util.FragmentManagementUtil;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.transactorlibrary.modulebridge.RemoteFactory;
import com.cytavel.transactorlibrary.modulebridge.views.RemoteFragment;

import java.util.ArrayList;

public class RideHistoryServicePresenterImpl extends AbstractPresenter implements RideHistoryServicePresenter {

    /**
     * Set to null in onDestroy, so view calls after that are not expected.
     */
    public RideHistoryServicePresenter.View view;

    public RideHistoryServicePresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    @Override
    public void showHistoryByType(int type) {
        if (type == 1) {
            // bike
             RemoteFactory.requestRemote(RemoteFragment.class, (FragmentActivity) context,
                     new Intent("atlas.fragment.intent.action.bike.BikeRideHistoryServiceFragment"), new RemoteFactory.OnRemoteStateListener<RemoteFragment>() {
                 @Override
                 public void onRemotePrepared(RemoteFragment fragment) {
                     FragmentManagementUtil.showFragment(context, ((FragmentActivity) context).getSupportFragmentManager(),
                             R.id.content, fragment.getTargetFragment(),
                             "atlas.fragment.intent.action.bike.BikeRideHistoryServiceFragment", null, false);
                 }

                 @Override
                 public void onFailed(String msg) {
                      // A failed request is only logged, and no fragment or error is shown.
                      Logger.info("onFailed",msg);
                 }
             });
        } else if (type == 2) {
            // ebike
            RemoteFactory.requestRemote(RemoteFragment.class, (FragmentActivity) context,
                    new Intent("atlas.fragment.intent.action.ebike.EBikeRideHistoryServiceFragment"), new RemoteFactory.OnRemoteStateListener<RemoteFragment>() {
                        @Override
                        public void onRemotePrepared(RemoteFragment fragment) {
                            FragmentManagementUtil.showFragment(context, ((FragmentActivity) context).getSupportFragmentManager(),
                                    R.id.content, fragment.getTargetFragment(),
                                    "atlas.fragment.intent.action.ebike.EBikeRideHistoryServiceFragment", null, false);
                        }

                        @Override
                        public void onFailed(String msg) {
                            Logger.info("onFailed",msg);
                        }
                    });
        }
    }

    @Override
    public void loadLastTabs() {
        // Saved tabs are stored as a JSON list of TabItem under last_tab_items in the sp_last_tab
        // store.
        SPHandle sp = SPHandle.getInstance(context, "sp_last_tab");
        String json = sp.getString("last_tab_items", null);
        ArrayList<TabItem> tabItems = new ArrayList<>();
        ArrayList<TabItem> lastTabItems = new ArrayList<>();
        if (json != null) {
            tabItems = JsonUtils.fromJsonList(json, TabItem.class);
        }
        // If nothing is stored or the list is empty, setupTabs is not called, so nothing is shown
        // from here.
        if (EmptyUtils.isNotEmpty(tabItems)) {
            // Stored order and duplicates are kept; if no type 1 or 2 remains, setupTabs falls
            // back to type 1.
            for (TabItem item : tabItems) {
                if (item.getType() == 1) {
                    lastTabItems.add(item);
                }
                if (item.getType() == 2) {
                    lastTabItems.add(item);
                }

            }
            //设置tab
            setupTabs(lastTabItems);
        }
    }

    /**
     * One tab shows its history without the tab group; two or more fill, show and select the group
     * first. For example, stored [type 2, type 1] shows both tabs, selects type 2 and loads the
     * ebike history.
     */
    public final void setupTabs(ArrayList<TabItem> tabItems) {
        if (tabItems != null && tabItems.size() > 0) {
            if (tabItems.size() == 1) {
                showHistoryByType(tabItems.get(0).getType());
            } else {
                // The first tab's type, not its position, is passed to selectTabIndex.
                int type = tabItems.get(0).getType();//默认第一个显示
                view.setTabItems(tabItems);
                view.onTabGroupVisible(true);
                view.selectTabIndex(type);
                showHistoryByType(type);
            }

        } else {
            //默认单车
            showHistoryByType(1);
        }

    }
}

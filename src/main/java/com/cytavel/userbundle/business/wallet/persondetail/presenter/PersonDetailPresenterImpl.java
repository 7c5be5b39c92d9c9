/*
 * Handles the wallet detail page's actions. Each open method navigates elsewhere, through the
 * router or an activity's start method, and then sends a click event tagged with that entry's
 * label. Construction attaches a finance banner to the given container and reports a page-in view.
 * onDestroy reports the matching page-out when a page-in was sent. Both events use the same page
 * name and flags.
 */
package com.cytavel.userbundle.business.wallet.persondetail.presenter;

import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.business.financebanner.FinanceBannerComponent;
import com.cytavel.userbundle.business.ridecard.history.RideCardHistoryActivity;
import com.sankuai.waimai.router.utils.RouterUtils;

import java.util.HashMap;
import java.util.Map;

public class PersonDetailPresenterImpl extends AbstractMustLoginPresenter implements PersonDetailPresenter {

    public PersonDetailPresenter.View detailView;
    /**
     * Set once the page-in event has been sent. onDestroy checks it so that a page-out is reported
     * only after a page-in.
     */
    public boolean pageViewReported;

    /**
     * bannerId and bannerPageId hold the same two ids that the constructor passes to the banner
     * component.
     */
    public final String bannerId;
    public final String bannerPageId;

    public PersonDetailPresenterImpl(Context client, PersonDetailPresenter.View detailView, ViewGroup customView) {
        super(client, detailView);
        bannerId = "e1fc6c39556f49e2af17fd0249ef6693";
        bannerPageId = "7c823c66c027aa493792df874738488f";
        this.detailView = detailView;
        FinanceBannerComponent financeBannerComponent = new FinanceBannerComponent();
        financeBannerComponent.attach(customView, "e1fc6c39556f49e2af17fd0249ef6693", "7c823c66c027aa493792df874738488f");
        if (!pageViewReported) {
            recordPageView(true);
            pageViewReported = true;
        }
    }

    @Override
    public void openBillList() {
        // Builds the bill list URI and then appends fromPage=platform_wallet_list as a query
        // parameter, which tells the target page that this wallet page opened it.
        Uri uri = HelloRouter.build(context, "/bill_detail_list/v2")
                .toUri();
        Map<String,String> param = new HashMap<>();
        param.put("fromPage","platform_wallet_list");
        uri = RouterUtils.appendParams(uri,param);
        HelloRouter.navigate(context, uri.toString());
        recordClickEvent("账单");
    }

    @Override
    public void openRideCardHistory() {
        RideCardHistoryActivity.start(context, 0);
        recordClickEvent("骑行卡明细");
    }

    /**
     * Every click event shares one category, page and event name. Only the clickText business info
     * tells the three entries apart.
     */
    public final void recordClickEvent(String clickText) {
        ClickButtonEvent event = new ClickButtonEvent("platform", "platform_wallet_list", "platform_wallet_list_click");
        event.putBusinessInfo("clickText", clickText);
        HiUBT.getInstance().track(event);
    }

    public final void recordPageView(boolean pageIn) {
        BaseUbtEvent event;
        if (pageIn) {
            event = new PageViewEvent("platform", "platform_wallet_list");
        } else {
            event = new PageViewOutEvent("platform", "platform_wallet_list");
        }
        // Both flags are set to "1" for page-in and page-out alike, so the two events carry
        // identical business info.
        event.putBusinessInfo("isBillList", "1");
        event.putBusinessInfo("isBalanceList", "1");
        HiUBT.getInstance().track(event);
    }

    @Override
    public void openBalanceDetail() {
        HelloRouter.navigate(context, "/balance_detail_list/v2");
        recordClickEvent("余额明细");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // report leaving the page only if entering it was reported
        if (pageViewReported) {
            recordPageView(false);
        }
    }
}

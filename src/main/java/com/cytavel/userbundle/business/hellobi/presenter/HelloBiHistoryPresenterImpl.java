/*
 * Fetches score history in pages from HelloBiService and hands each page to the view, and keeps
 * two one-time flags for the rule page in private SharedPreferences. Paging is keyed by
 * referenceTime: the first request uses the current time, and each non-empty page moves it to its
 * last record's time for the next request. The empty flag turns false once any page has records
 * and stays false. Responses are observed on the main thread and tied to the presenter's lifecycle
 * through autoDispose; view is cleared in onDestroy.
 */
package com.cytavel.userbundle.business.hellobi.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.cytavel.advertbundle.business.lifehouse.LifeHouseJumpActivity;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebUtils;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.hellobi.model.HelloBiService;
import com.cytavel.userbundle.business.hellobi.model.api.HelloBiRecordAction;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiHistory;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;
import com.cytavel.userbundle.environment.UserH5Helper;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class HelloBiHistoryPresenterImpl extends AbstractMustLoginPresenter implements HelloBiHistoryPresenter {

    public HelloBiHistoryPresenter.View view;

    /**
     * Zero means no request has been made yet; the first load replaces it with the current time.
     */
    public long referenceTime = 0;

    public boolean empty = true;

    public HelloBiHistoryPresenterImpl(Context context, HelloBiHistoryPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void loadData() {
        loadRecords(true);
        view.showLoading();
        // The dot and tip default to shown until their flags are written false. The tip flag is
        // cleared right after it is read, so the tip appears on the first visit only.
        view.showEmptyView(shouldShowNewRulePoint());
        view.showNewRuleTip(shouldShowNewRuleTips());
        hideNewRuleTips();
    }

    @Override
    public void loadMore() {
        loadRecords(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Re-reads the tip flag; loadData has already stored false, so this passes false and
        // dismisses a tip still on screen.
        view.showNewRuleTip(shouldShowNewRuleTips());
    }

    public final void hideNewRulePoint() {
        getPrefs().edit().putBoolean("sp_hellob_show_new_rule_point", false).apply();
    }

    public final void hideNewRuleTips() {
        getPrefs().edit().putBoolean("sp_hellob_show_new_rule_tips", false).apply();
    }

    @Override
    public void exit() {
        UbtUtil.addClickBtn("APP_\u54c8\u5570\u5e01\u660e\u7ec6\u9875", "APP_\u54c8\u5570\u5e01\u660e\u7ec6\u9875_\u8fdb\u5165\u54c8\u5570\u751f\u6d3b\u9986", "生活馆", null);
        // Reads a launch extra from this screen's intent; the context must be the hosting Activity
        // for the cast to succeed.
        boolean isLifeHouseClose = ((Activity) context).getIntent().getBooleanExtra("isLifeHouseClose", false);
        if (isLifeHouseClose) {
            LifeHouseJumpActivity.start(context, null, 0);
        }
        view.finish();
    }

    public final void applyRecords(List<HelloBiRecord> items) {
        view.hideLoading();
        // The reference time moves before the size checks; a null or empty page leaves it
        // unchanged.
        updateReferenceTime(items);
        if (items != null && items.size() != 0) {
            empty = false;
            view.showRecords(items);
        }
        view.setListVisible(empty);
        // Twenty is the expected page size. A short page, for example 12 records, or a null list
        // marks the end, while exactly 20 records allows another pull.
        if (items == null || items.size() < 20) {
            view.showNoMoreData();
        }
    }

    public final SharedPreferences getPrefs() {
        return context.getSharedPreferences("sp_hellob", Context.MODE_PRIVATE);
    }

    public final void loadRecords(boolean clean) {
        HelloBiRecordAction action = new HelloBiRecordAction();
        // Only the first call seeds the time; later calls reuse the value left by
        // updateReferenceTime.
        if (referenceTime == 0) {
            referenceTime = System.currentTimeMillis();
        }
        action.setReferenceTime(referenceTime);
        UserNetClient.INSTANCE.createPlatformService(HelloBiService.class)
                .gethelloBiRecord(action).observeOn(AndroidSchedulers.mainThread()).as(autoDispose())
                .subscribe(new ApiObserver<HelloBiHistory>(this) {
                    @Override
                    public void onApiSuccess(HelloBiHistory historyBean) {
                        // The response's record list, possibly null, is applied on the main
                        // thread.
                        applyRecords(historyBean.getRecords());
                    }
                });
    }

    @Override
    public void onRuleClick() {
        WebUtils.openUrl(context, UserH5Helper.buildUrl("guid=630901a587cf42688199a70785b83f9f"));
        // Opening the rule page clears the dot both in storage and on screen, so it stays hidden
        // on later visits.
        hideNewRulePoint();
        view.showEmptyView(false);
    }

    public final void updateReferenceTime(List<HelloBiRecord> records) {
        if (records != null && records.size() > 0) {
            // The last record of the page sets the reference for the next request; a page ending
            // with time T makes the next loadMore send T.
            HelloBiRecord record = records.get(records.size() - 1);
            referenceTime = record.getTime();
        }
    }

    public final boolean shouldShowNewRulePoint() {
        return getPrefs().getBoolean("sp_hellob_show_new_rule_point", true);
    }

    public final boolean shouldShowNewRuleTips() {
        return getPrefs().getBoolean("sp_hellob_show_new_rule_tips", true);
    }

}

/*
 * Contract between the score history screen and its presenter. The presenter side handles loading,
 * paging, the rule page and leaving. The nested View lets the presenter push records, the end of
 * paging, and the tip and dot state back to the screen.
 */
package com.cytavel.userbundle.business.hellobi.presenter;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.hellobi.model.entity.HelloBiRecord;

import java.util.List;

public interface HelloBiHistoryPresenter extends BasePresenter {

    void loadData();

    void loadMore();

    void exit();

    void onRuleClick();

    interface View extends ErrorMessageView, LoadingView {

        void showRecords(List<HelloBiRecord> items);

        /**
         * Receives whether no page with records has arrived yet.
         */
        void setListVisible(boolean empty);

        void showNoMoreData();

        void showNewRuleTip(boolean shouldShow);

        void showEmptyView(boolean show);

        /**
         * Lets the presenter close the screen; an Activity's own finish satisfies it.
         */
        void finish();
    }
}

/*
 * Contract between the wallet detail page and its presenter. The presenter exposes three
 * navigation actions, and View brings together the loading, message and error display roles of the
 * shared base views.
 */
package com.cytavel.userbundle.business.wallet.persondetail.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

public interface PersonDetailPresenter extends BasePresenter {

    void openBillList();

    void openRideCardHistory();

    void openBalanceDetail();

    /**
     * Both setResult overloads are redeclared from a parent view so the presenter can set the page
     * result through the view, with or without an intent.
     */
    interface View extends BaseView, LoadingMessageView, LoadingView, ErrorMessageView, MessageView {

        @Override
        void setResult(int resultCode);

        @Override
        void setResult(int resultCode, Intent data);
    }
}

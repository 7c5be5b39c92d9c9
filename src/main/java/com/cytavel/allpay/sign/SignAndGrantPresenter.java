/*
 * Contract between SignAndGrantActivity and its presenters: the activity calls one of the three
 * sign methods depending on its mode, and the presenter closes the activity or sets its result
 * through View.
 */
package com.cytavel.allpay.sign;

import android.content.Intent;

import com.cytavel.allpay.base.presenter.common.AllPayBaseView;
import com.cytavel.allpay.base.presenter.common.AllPayErrorMessageView;
import com.cytavel.allpay.base.presenter.inter.AllPayBasePresenter;

public interface SignAndGrantPresenter extends AllPayBasePresenter{

    /**
     * finish lets a presenter close the activity once signing has been handed to the signing app;
     * the setResult methods override the ones inherited from the parent view interfaces.
     */
    interface View extends AllPayBaseView, AllPayErrorMessageView{
        void finish();

        @Override
        void setResult(int resultCode);

        @Override
        void setResult(int resultCode, Intent data);
    }

    void signByUrl(String callbackurl);

    void signWithoutPwd(String callbackurl);

    void signAndGrant(String brand);
}

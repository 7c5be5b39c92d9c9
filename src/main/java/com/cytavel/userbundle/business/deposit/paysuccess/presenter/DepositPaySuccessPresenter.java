/*
 * Contract between the deposit result page and its logic: the page feeds its launch values to
 * showResult and forwards its single button action to finishOrGoHome, and the presenter drives the
 * page only through the View setters.
 */
package com.cytavel.userbundle.business.deposit.paysuccess.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;

/**
 * 描述:  押金充值结果逻辑层接口定义
 */

public interface DepositPaySuccessPresenter extends BasePresenter {

    void finishOrGoHome();


    /**
     * Must run before finishOrGoHome, since it stores the flag that method reads.
     */
    void showResult(int depositType, boolean zmxyFreeResult, boolean isDeposit);


    interface View extends BaseView, LoadingView, ErrorMessageView {


        void setMessage(String message);

        @Override
        void setResult(int resultCode);

        @Override
        void setResult(int resultCode, Intent data);

        void setButtonText(String buttonText);

        void setIconResource(int resId);

        void setIconVisible(boolean visible);
    }

}

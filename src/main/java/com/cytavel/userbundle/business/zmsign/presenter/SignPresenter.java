/*
 * Contract between the sign activity and its presenters: the activity starts a flow with sign2 or
 * unsign, and the presenter reports back through notifyResult or notifySuccess, which reach the
 * Callback from View.getCallback().
 */
package com.cytavel.userbundle.business.zmsign.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.BaseView;
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.presenter.common.MessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.userbundle.business.zmsign.SignActivity;

public interface SignPresenter extends BasePresenter {

    /**
     * 签约
     */
    void sign2(String sceneType);

    /**
     * 解约
     */
    void unsign(String sceneType);

    /**
     * 通知结果，用于网络请求的返回处理
     *
     * @param isSuccess 用于判断网络请求是否成功
     * @param type      [alipay / server] 支付宝相关失败 or 接口请求失败
     */
    void notifyResult(boolean isSuccess, SignActivity.Callback.FailureType type);

    /**
     * 通知成功，用于签约返回码为10000
     *
     * @param isSuccess
     */

    void notifySuccess(boolean isSuccess);

    /**
     * 签约页面
     */
    interface View extends BaseView, LoadingView, MessageView, ErrorMessageView {
        @Override
        void setResult(int resultCode, Intent data);

        /**
         * Supplies the Callback that the presenter notifies; it may be null, and
         * SignPresenterImpl.notifyResult then skips the notification.
         */
        SignActivity.Callback getCallback();

        @Override
        void finish();


        @Override
        void setResult(int resultCode);
    }
}

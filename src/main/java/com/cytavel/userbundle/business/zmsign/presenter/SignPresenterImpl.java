/*
 * Signs or cancels a password-free payment agreement through ZmsignService and reports the outcome
 * to the activity's Callback. sign2 and unsign show loading and delegate to the overridable sign3
 * and unsign2. Those build the request and subscribe an observer from createSignObserver or
 * createUnsignObserver, the hooks a subclass replaces. A successful sign opens the agreement
 * through SignAgreement.startSign, leaving the result to the sign return deep link, while unsign
 * reports success at once.
 */
package com.cytavel.userbundle.business.zmsign.presenter;

import android.content.Context;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.userbundle.business.zmsign.SignActivity;
import com.cytavel.userbundle.business.zmsign.SignAgreement;
import com.cytavel.userbundle.business.zmsign.model.ZmsignService;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPaySignRequest;
import com.cytavel.userbundle.business.zmsign.model.api.AliNoPwdPayUnSignRequest;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 直接签免密支付接口
 */

public class SignPresenterImpl extends AbstractMustLoginPresenter implements SignPresenter {

    /**
     * Cleared in onDestroy; every observer handler checks isDestroy() before using it.
     */
    public View view;


    public SignPresenterImpl(Context context, View view) {
        super(context, view);
        this.view = view;
    }

    /**
     * With a null callback the result is dropped. type is read only on failure, so it may be null
     * when success is true.
     */
    @Override
    public void notifyResult(boolean success, SignActivity.Callback.FailureType type) {
        SignActivity.Callback callback = view.getCallback();
        if (callback != null) {
            if (success) {
                callback.onSuccess();
            } else {
                callback.onFailure(type);
            }
        }
    }

    @Override
    public void unsign(String sceneType) {
        view.showLoading();
        unsign2(sceneType);
    }

    @Override
    public void notifySuccess(boolean isSuccess) {
        // Passes null as the failure type, which notifyResult reads only when isSuccess is false.
        notifyResult(isSuccess, null);
    }

    @Override
    public void sign2(String sceneType) {
        view.showLoading();
        sign3(sceneType);
    }

    /**
     * Success does not call the callback, because the result returns through the sign return URI
     * set in sign3. Failure shows the error, reports SERVER and closes the view.
     */
    public ApiObserver<String> createSignObserver() {
        return new ApiObserver<String>() {
            @Override
            public void onApiSuccess(String returnResult) {
                if (isDestroy()) {
                    return;
                }
                view.hideLoading();
                SignAgreement.startSign(SignPresenterImpl.this.context, returnResult);
                view.finish();
            }

            @Override
            public void onApiFailed(int errorCode, String errorMsg) {

                if (isDestroy()) {
                    return;
                }
                onFailed(errorCode, errorMsg);
                notifyResult(false, SignActivity.Callback.FailureType.SERVER);
                view.finish();
            }
        };
    }

    public void sign3(String sceneType) {
        AliNoPwdPaySignRequest signRequest = new AliNoPwdPaySignRequest();
        // SignActivity.handleDeepLink checks this return URI's status and code.
        signRequest.setAliPayReturnUrl("cytavel://sign.cytavel.com/sign");
        signRequest.setSceneType(sceneType);
        UserNetClient.INSTANCE.createService(ZmsignService.class).sign(signRequest).observeOn(AndroidSchedulers.mainThread())
                .subscribe(createSignObserver());

    }

    /**
     * Unlike signing, a successful unsign is reported to the callback right away, since no
     * external payment step follows.
     */
    public ApiObserver<Object> createUnsignObserver() {
        return new ApiObserver<Object>() {
            @Override
            public void onApiFailed(int errorCode, String errorMsg) {
                if (isDestroy()) {
                    return;
                }
                onFailed(errorCode, errorMsg);
                notifyResult(false, SignActivity.Callback.FailureType.SERVER);
                view.finish();
            }

            @Override
            public void onApiSuccess(Object result) {
                if (isDestroy()) {
                    return;
                }
                view.hideLoading();
                notifySuccess(true);
                view.finish();
            }
        };
    }

    public void unsign2(String sceneType) {
        AliNoPwdPayUnSignRequest unSignRequest = new AliNoPwdPayUnSignRequest();
        unSignRequest.setSceneType(sceneType);
        UserNetClient.INSTANCE.createService(ZmsignService.class).unSign(unSignRequest).observeOn(AndroidSchedulers.mainThread())
                .subscribe(createUnsignObserver());
    }

    /**
     * Drops the view reference after the base teardown; late responses are expected to stop at the
     * isDestroy() check instead of using it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}

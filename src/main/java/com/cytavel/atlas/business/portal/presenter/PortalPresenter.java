package com.cytavel.atlas.business.portal.presenter;

import android.content.Intent;

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView;
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;

public interface PortalPresenter extends BasePresenter, LoginOrOutReceiver.OnLoginOrOutListener {

    interface View extends ErrorMessageView {
        void showAdvert();

        void showUserAgreement();

        void showLogoutHint();

        void setAdvertShown(boolean isShow);

        void showLoading();

        void hideLoading();
    }

    /**
     * hide loading and start the base tasks
     */
    void onContinue();

    /**
     * enable UBT
     */
    void enableUbt();

    /**
     * start umeng task
     */
    void runUmengTask();

    /**
     * handle launch intent
     */
    void handleLaunchIntent(Intent intent);

    /**
     * do something after load advert
     */
    void afterLoadAdvert();

    /**
     * call this method when window's focus change
     * @param hasFocus Whether the window of this activity has focus.
     */
    void onWindowFocusChanged(boolean hasFocus);

    /**
     * record the privacy agreement and refresh the device fingerprint
     */
    void onPrivacyAgreed();

}

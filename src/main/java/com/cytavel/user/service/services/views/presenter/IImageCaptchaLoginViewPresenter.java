package com.cytavel.user.service.services.views.presenter;

/**
 * The image captcha dialog that a code request may ask for before the code goes out.
 */
public interface IImageCaptchaLoginViewPresenter {

    /** What the dialog hands back to the presenter that asked for it. */
    interface OnCaptchaImageListener {
        void onCaptchaClose();

        void onCaptchaRefresh();

        /** The user typed the whole captcha. */
        void onInputFinish(String content);
    }
}

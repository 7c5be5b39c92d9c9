/*
 * Retries one-tap login after a gateway-triggered swipe captcha, using the phone and SDK token
 * kept from the first attempt. A failed captcha goes to the presenter's strategy fallback.
 */
package com.cytavel.userbundle.business.login.quicklogin.presenter

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.mobtechauth.utils.MobTechAuthUtil
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener

class ShowSwipeCaptchaByGateWayListener(private val presenter: QuickLoginPresenterImpl,
                                         private val phoneNum: String,
                                         private val result: String) : OnSwipeCaptchaListener {
    /**
     * Requires the presenter's context to be a BaseActivity. It passes the SDK type as
     * platformType and the carrier type as operatorType, and does nothing if the SDK type is null.
     */
    override fun onSuccess() {
        val mActivity = presenter.getPresenterContext() as BaseActivity
        if (presenter.isActivityGone(mActivity)) return
        val sdkType = MobTechAuthUtil.getQuickLoginPlatformSdkType(presenter.getPresenterContext())
        val platformType = MobTechAuthUtil.getPlatformType(presenter.getPresenterContext())
        sdkType?.run {
            presenter.requestQuickLogin(phoneNum, result, sdkType, platformType)
        }
    }

    override fun onFail(code: Int, msg: String?) {
        val mActivity = presenter.getPresenterContext() as BaseActivity
        if (presenter.isActivityGone(mActivity)) return
        // Code 2000 uses a local request-error text; other codes use the captcha message, or empty
        // text if it is null.
        val message = when (code) {
            2000 -> {
                presenter.getStringById(R.string.swipe_captcha_request_error)
            }
            else -> msg ?: ""
        }
        presenter.handleLoginFailure(code.toString(), message)
    }

}

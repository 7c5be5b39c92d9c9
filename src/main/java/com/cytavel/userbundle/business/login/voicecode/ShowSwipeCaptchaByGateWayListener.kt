/*
 * Bridges swipe-captcha results to VoiceCodePresenterImpl: a pass logs in with the verification
 * code given at construction, and a failure shows a message through the presenter's view.
 */
package com.cytavel.userbundle.business.login.voicecode

import com.cytavel.hellobikeatlas.R
import com.cytavel.swipecaptchaimpl.listener.OnSwipeCaptchaListener

class ShowSwipeCaptchaByGateWayListener(
        private val presenter: VoiceCodePresenterImpl,
        private val verCode:  String?,
) : OnSwipeCaptchaListener {
    override fun onSuccess() {
        presenter.login(verCode)
    }

    override fun onFail(code: Int, msg: String?) {
        var message = msg;
        // Code 2000 replaces the message with a request-error string, and code 2001 also clears
        // the input.
        if (code == 2000) {
            message = presenter.getStringRes(R.string.swipe_captcha_request_error)
        }
        if (code == 2001) {
            presenter.voiceCodeView.resetInput()
        }
        presenter.voiceCodeView.showMessage(message)
    }

}

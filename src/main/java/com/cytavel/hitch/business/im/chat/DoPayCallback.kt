package com.cytavel.hitch.business.im.chat

import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.publicbundle.logger.Logger

/**
 * The chat page's cashier result: success and failure go to the caller's callbacks, a failure's
 * message is shown on the page.
 */
internal class DoPayCallback(
    private val paySuc: (() -> Unit)?,
    private val activity: HitchChatActivity,
    private val paySceneId: String?,
    private val payFail: (() -> Unit)?
) : AggregateResultListener {
    override fun onSuccess() {
        Logger.info("HitchChatActivity", "pay success, scene=$paySceneId")
        paySuc?.invoke()
    }

    override fun onFail(code: Int, msg: String?) {
        Logger.info("HitchChatActivity", "pay fail, scene=$paySceneId, code=$code")
        if (!msg.isNullOrEmpty()) ToastUtil.show(activity, msg)
        payFail?.invoke()
    }
}

/*
 * Declares the view and presenter contract for a screen that checks the receiver's SMS code. The
 * view shows that the SMS was sent, a countdown, receiver code tips and a time bounty. The
 * presenter reads an Intent, verifies a code and resends it.
 */
package com.cytavel.express.business.driver.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.express.business.driver.model.ExpressJourneyDetailConfigRsp
import com.cytavel.express.business.driver.model.ExpressTimeBountyEvent

interface ExpressVerifySmsCodePresenter : BasePresenter {
    interface View : ErrorMessageView, LoadingView, MessageView {
        fun showSmsSent()
        fun showSmsCountdown()
        /**
         * Tips come from the journey detail config response's question info type.
         */
        fun showReceiverCodeTips(receiverCodeTipsQuestionInfo: ExpressJourneyDetailConfigRsp.ReceiverCodeTipsQuestionInfo)
        fun showTimeBounty(event: ExpressTimeBountyEvent)
    }

    fun parseIntent(intent: Intent)
    fun getDeliveryCodeNum()
    fun verifySmsCode(smsCode: String)
    fun resendSmsCode()
}

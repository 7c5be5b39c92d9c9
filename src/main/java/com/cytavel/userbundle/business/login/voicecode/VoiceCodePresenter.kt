package com.cytavel.userbundle.business.login.voicecode

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.login.check.ILoginCheck

/**
 * The voice code screen's presenter: asks for the code by phone call, then logs in or binds the
 * phone with the code the user types.
 */
interface VoiceCodePresenter : BasePresenter {

    fun sendVoiceCode()

    fun submitBindMobile(code: String?, encryptUid: String?, needRebindMobile: String?, fromType: Int)

    fun codeNotReceived()

    fun weChatLogin(wechatInfoToken: String?, mobile: String?, verCode: String?)

    interface View : ILoginCheck.View, BaseView, LoadingView, LoadingMessageView, MessageView, ErrorMessageView {

        fun startCountDown()

        fun resetInput()

        fun bindWeChat(code: String?)
    }
}

/*
 * Defines the contract for the message settings screen: after load is called, the view receives
 * the settings list through showSettings.
 */
package com.cytavel.userbundle.business.setting.messagesetting.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel

interface MessageSettingPresenter : BasePresenter {
    interface View : ErrorMessageView, LoadingView {
        /**
         * Accepts null, so callers may pass a missing list.
         */
        fun showSettings(settings: List<UserCapsuleMessageSettingsModel>?)
    }

    fun load()
}

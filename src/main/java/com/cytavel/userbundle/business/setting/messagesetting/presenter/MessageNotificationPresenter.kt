/*
 * Contract between a message-notification settings screen and its presenter: the presenter loads
 * and updates lists of settings, and the view, which also shows errors and loading, receives lists
 * to display through showSettings.
 */
package com.cytavel.userbundle.business.setting.messagesetting.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel

interface MessageNotificationPresenter : BasePresenter {

    fun loadSettings()

    fun updateSettings(settings: List<CapsuleMessageSettingsModel>)

    interface View : ErrorMessageView, LoadingView {
        fun showSettings(settings: List<CapsuleMessageSettingsModel>)
    }
}

package com.cytavel.userbundle.business.setting.messagesetting.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.business.setting.SettingService
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.constant.MessageSettingConstant
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel
import com.cytavel.userbundle.net.UserNetClient
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlinx.coroutines.launch

/**
 * The notification page's settings: the in-app (TOAST) items, shown from the cache at once and then
 * from the backend, which also refreshes the cache; and the push items that the message setting page
 * hands back, saved to the backend.
 */
class MessageNotificationPresenterImpl(context: Context, view: MessageNotificationPresenter.View) :
    AbstractPresenter(context, view), MessageNotificationPresenter {

    var view: MessageNotificationPresenter.View? = view
    private val gson = Gson()
    private val listType = object : TypeToken<List<CapsuleMessageSettingsModel>>() {}.type

    private fun cache(): SPHandle = SPHandle.getInstance(context, MessageSettingConstant.capsuleSettingsListSpName)

    private fun userNewId(): Long = DBAccessor.getInstance().userDBAccessor.userNewId?.toLongOrNull() ?: 0L

    override fun loadSettings() {
        val cached: List<CapsuleMessageSettingsModel>? = try {
            cache().getString(MessageSettingConstant.capsuleSettingsListKey)?.let { gson.fromJson(it, listType) }
        } catch (e: Exception) {
            null
        }
        if (!cached.isNullOrEmpty()) {
            view?.showSettings(cached)
        }
        view?.showLoading()
        coroutine.launch {
            try {
                val response = UserNetClient.createPlatformService(SettingService::class.java).queryMessageSettings(
                    UserMessageSettingAction(userNewId(), "cytavel", MessageSettingConstant.toastType)
                ).await(this@MessageNotificationPresenterImpl)
                view?.hideLoading()
                if (response.isSuccess()) {
                    // The groups are flattened: this page lists the items one under another.
                    val settings = response.getData()?.firstOrNull()?.userCapsuleMessageSettings
                        ?.flatMap { it.capsuleGroup ?: emptyList() } ?: emptyList()
                    cache().putString(MessageSettingConstant.capsuleSettingsListKey, gson.toJson(settings))
                    view?.showSettings(settings)
                }
            } catch (e: Exception) {
                view?.hideLoading()
            }
        }
    }

    override fun updateSettings(settings: List<CapsuleMessageSettingsModel>) {
        UserNetClient.createPlatformService(SettingService::class.java)
            .reportMessageSetting(ReportMessageSettingAction(MessageSettingConstant.pushType, "cytavel", settings))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<String>(this) {
                override fun onApiSuccess(data: String) {
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        view = null
    }
}

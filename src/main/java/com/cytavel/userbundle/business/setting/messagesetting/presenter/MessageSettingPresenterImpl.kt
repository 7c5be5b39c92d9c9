/*
 * Loads the user's message settings for the view from two sources started together: a locally
 * stored JSON cache and a network query to the platform service. The load method resets
 * awaitingNetwork and launches both coroutines on the IO dispatcher. Each coroutine switches to
 * the main dispatcher before it touches the view. A successful network reply clears
 * awaitingNetwork, shows its list and rewrites the cache, so a cache read that finishes later is
 * ignored. An exception in either path only hides the loading indicator.
 */
package com.cytavel.userbundle.business.setting.messagesetting.presenter

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.networking.http.core.await
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.userbundle.business.setting.SettingService
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction
import com.cytavel.userbundle.business.setting.messagesetting.model.UserCapsuleMessageSettingsModel
import com.cytavel.userbundle.net.UserNetClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MessageSettingPresenterImpl(context: Context, view: MessageSettingPresenter.View) :
    AbstractPresenter(context, view), MessageSettingPresenter {
    var view: MessageSettingPresenter.View = view
    private val gson = Gson()
    /**
     * True until the network reply is shown, so the cache path cannot replace newer data.
     */
    private var awaitingNetwork = true

    private fun loadCachedSettings() {
        view.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val strCache = SPHandle.getInstance(context, "UserCapsuleMessageSettingsSP").getString("UserCapsuleMessageSettings")
                if (!strCache.isNullOrBlank()) {
                    // Parses the stored string as a JSON list of settings. A malformed string
                    // throws, and the catch below handles it.
                    val settings: List<UserCapsuleMessageSettingsModel>? =  gson.fromJson(strCache, object : TypeToken<List<UserCapsuleMessageSettingsModel>>() {}.type)
                    withContext(Dispatchers.Main) {
                        view.hideLoading()
                        // Both conditions must hold: an empty cached list is not shown, and once
                        // the network path has displayed its data, the cached copy is skipped.
                        if (!settings.isNullOrEmpty() && awaitingNetwork) {
                            view.showSettings(settings)
                        }
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    view.hideLoading()
                }
            }
        }
    }

    private fun loadNetworkSettings() {
        view.showLoading()
        coroutine.launch(Dispatchers.IO) {
            try {
                val response = UserNetClient.createPlatformService(SettingService::class.java).queryMessageSettings(
                    UserMessageSettingAction(
                        DBAccessor.getInstance().userDBAccessor.userNewId.toLong(), "cytavel", "PUSH"
                    )
                ).await(this@MessageSettingPresenterImpl)

                // Switches to the main dispatcher, because the view and awaitingNetwork are
                // touched here while the cache coroutine reads the flag there.
                withContext(Dispatchers.Main) {
                    view.hideLoading()
                    if (response.isSuccess()) {
                        if (!response.getData().isNullOrEmpty()) {
                            // Only the first entry of the response data is used. Its settings list
                            // may be null and is still shown and cached.
                            val settings = response.getData()?.get(0)?.userCapsuleMessageSettings
                            // Cleared before showing, so a cache read that is still pending will
                            // not overwrite this result.
                            awaitingNetwork = false
                            view.showSettings(settings)
                            // save cache settings
                            SPHandle.getInstance(context, "UserCapsuleMessageSettingsSP").putString("UserCapsuleMessageSettings", gson.toJson(settings))
                        }
                    } else if (!response.isException()) {
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    view.hideLoading()
                }
            }
        }
    }

    override fun load() {
        // Reset on every call, so the cache can show again before the new network reply arrives.
        awaitingNetwork = true
        loadCachedSettings()
        loadNetworkSettings()
    }

    override fun onCreate() {
        TODO("Not yet implemented")
    }

    override fun onDestroy() {
        TODO("Not yet implemented")
    }

    override fun onLowMemory() {
        TODO("Not yet implemented")
    }

    override fun onPause() {
        TODO("Not yet implemented")
    }

    override fun onResume() {
        TODO("Not yet implemented")
    }

    override fun onStop() {
        TODO("Not yet implemented")
    }
}

/*
 * Asks the server for a client id after the user has accepted the privacy terms, stores the id,
 * then starts push. run returns early without consent. getClientId sends a request holding the
 * locally stored id and Huawei referrer data, and handles the reply on the main thread. On success
 * it logs the server and stored ids, saves the new id and sets PushTask.isClientIdReady. On
 * failure it logs the error and calls InitConfigUtils.initConfig. Both paths then call
 * initPushAfterAgreePrivacy, which checks consent again before creating and running a PushTask.
 */
package com.cytavel.atlas.application.task.delaytask

import android.app.Application
import android.content.Context

import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.application.task.asyn.PushTask
import com.cytavel.atlas.business.splash.HuaweiInitProcessor
import com.cytavel.atlas.business.splash.model.api.InitClientIdApiRequest
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi
import com.cytavel.atlas.net.AppNetClient
import com.cytavel.atlas.utils.InitConfigUtils
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.startup.task.Task

import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.Collections

class InitClientTask(val context: Context) : Task() {
    override fun dependsOn(): MutableList<Class<out Task>> {
        return Collections.singletonList(NetTask::class.java)
    }

    override fun run() {
        if (!PrivacyUtils.isPrivacyAgreed(context)) {
            return
        }
        getClientId()
    }

    private fun getClientId() {
        val request = InitClientIdApiRequest(context)
        // The request carries whatever id is stored locally now, before the server's reply
        // replaces it.
        request.clientId = ClientIdUtils.getClientId(context)
        // Huawei referrer data is added to the request before it is sent, so it goes out with the
        // call.
        HuaweiInitProcessor.applyHuaweiReferrer(context, request)
        AppNetClient.createService(
            NewInitClientIdApi::class.java
        ).getClientInfo(request)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ApiObserver<String?>() {
                override fun onApiSuccess(clientId: String?) {
                    super.onApiSuccess(clientId)
                    // The finally block starts push even if tracking or saving throws; in that
                    // case isClientIdReady stays false.
                    try {
                        // 更新 clientId
                        val basePointUbtEvent = BasePointUbtEvent("apmError_init_client_id", "platform")
                        basePointUbtEvent.putParam("data", clientId)
                        // This read happens before saveClientId, so the event records the
                        // previously stored id next to the server's id in "data".
                        basePointUbtEvent.putParam("SPClientId", ClientIdUtils.getClientId(context))
                        HiUBT.getInstance().track(basePointUbtEvent)
                        ClientIdUtils.saveClientId(context, clientId)
                        // Set only after saveClientId returns without an exception.
                        PushTask.isClientIdReady = true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        initPushAfterAgreePrivacy()
                    }
                }

                override fun onApiFailed(code: Int, msg: String?) {
                    super.onApiFailed(code, msg)
                    // Unlike the success path, push init is inside the try here, so an exception
                    // from tracking or initConfig skips it.
                    try {
                        val basePointUbtEvent =
                            BasePointUbtEvent("apmError_init_client_id", "platform")
                        basePointUbtEvent.putParam("SPClientId", ClientIdUtils.getClientId(context))
                        basePointUbtEvent.putParam("errMsg", msg)
                        HiUBT.getInstance().track(basePointUbtEvent)
                        InitConfigUtils.initConfig(context)
                        initPushAfterAgreePrivacy()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
    }

    private fun initPushAfterAgreePrivacy() {
        // Consent is checked again at callback time, not only when run started.
        if (PrivacyUtils.isPrivacyAgreed(context)) {
            val pushTask = PushTask.create()
            pushTask.setContext(context.applicationContext as Application)
            pushTask.run()
            // Tag and alias are set only after the push task has run.
            pushTask.setJPushTagAndAlias()
        }
    }
}

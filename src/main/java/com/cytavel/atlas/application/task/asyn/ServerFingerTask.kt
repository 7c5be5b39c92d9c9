/*
 * Obtains a server-side device fingerprint token and exchanges it for a hello token. run reads the
 * device id and passes it to initServerFingerFromConfig. That method starts
 * ServerFingerprint.init2 with a callback, and the callback forwards the server token and process
 * id to fetchHelloToken. fetchHelloToken posts the token, risk id and process id to the client-id
 * API and hands either the response or the error back to ServerFingerprint. The task depends only
 * on NetTask, so the net client exists before any request is made.
 */
package com.cytavel.atlas.application.task.asyn

import android.content.Context
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.business.splash.model.api.HelloDeviceTokenReq
import com.cytavel.atlas.business.splash.model.api.NewInitClientIdApi
import com.cytavel.atlas.net.AppNetClient
import com.cytavel.devicefingerprint.ServerFingerprint
import com.cytavel.devicefingerprint.entity.ServerDeviceTokenResp
import com.cytavel.devicefingerprint.utils.DeviceIdGenerator
import com.cytavel.networking.http.core.callback.ApiObserver
import com.cytavel.startup.task.Task
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 服务端指纹相关任务
 *
 */
class ServerFingerTask(var envTag: String) : Task() {
    override fun dependsOn(): MutableList<Class<out Task?>> {
        val tasks = ArrayList<Class<out Task?>>()
        tasks.add(NetTask::class.java)
        return tasks
    }

    /**
     * When mContext is null, no device id is read and nothing is started.
     */
    override fun run() {
        mContext?.also { context ->
            val riskId = DeviceIdGenerator.getDeviceId()
            initServerFingerFromConfig(context, riskId)
        }
    }

    companion object {

        /**
         * Living in the companion, this can be called without a task instance, given a context and
         * an already known risk id.
         */
        fun initServerFingerFromConfig(it: Context, deviceRiskId: String) {
            ServerFingerprint.init2(it, null) { deviceServerToken, processId ->
                fetchHelloToken(it, deviceServerToken, deviceRiskId, processId)
            }
        }

        /**
         * A null server token means no request is sent and no error is saved or tracked.
         */
        private fun fetchHelloToken(context: Context, deviceServerToken: String?, deviceRiskId: String, processId: String?) {
            // 调业务接口获取hello token
            deviceServerToken?.also {
                AppNetClient.createService(NewInitClientIdApi::class.java).run {
                    val req = HelloDeviceTokenReq()
                    req.deviceToken = deviceServerToken
                    req.deviceRiskId = deviceRiskId
                    req.processId = processId
                    // observeOn moves both callbacks below onto the Android main thread before
                    // ServerFingerprint is touched.
                    getHelloDeviceToken(req).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ApiObserver<ServerDeviceTokenResp?>() {
                            override fun onApiSuccess(data: ServerDeviceTokenResp?) {
                                ServerFingerprint.handleTokenResponse(data)
                            }

                            // The failure path runs the default ApiObserver handling, stores the
                            // code and message, then records the step with processId, or "" when
                            // it is null, and the code as text.
                            override fun onApiFailed(code: Int, msg: String?) {
                                super.onApiFailed(code, msg)
                                ServerFingerprint.saveError(code, msg)
                                ServerFingerprint.trackStep(
                                    "3-hello_token阶段",
                                    processId.orEmpty(),
                                    code.toString(),
                                    msg,
                                    "服务端返回失败"
                                )
                            }
                        })
                }
            }
        }
    }


}

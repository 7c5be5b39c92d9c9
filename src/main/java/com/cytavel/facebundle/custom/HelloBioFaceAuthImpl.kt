/*
 * Starts face verification activities for the IFaceAuth interface and shows a loading dialog.
 * start launches HelloFaceVerifyAct through ResultRequest and turns the returned result extras
 * into listener calls. startNewProcess launches HelloFaceVerifyActP with startActivityForResult
 * and sets isNewProcessStarted. From then on, every start call goes to startNewProcessImmediately,
 * which launches HelloFaceVerifyActP with the same result mapping. Each launch stores its context
 * weakly in contextRef, which is where showLoading gets its Activity.
 */
package com.cytavel.facebundle.custom

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.facebundle.IFaceAuth
import com.cytavel.facebundle.custom.help.HLRouterCallback
import com.cytavel.facebundle.custom.help.ResultRequest
import com.cytavel.facebundle.model.AuthRequestInfo
import com.cytavel.facebundle.model.HelloBioAuthExtInfo
import com.cytavel.facebundle.model.RequestData
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.gateway.EnvironmentManger
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.ui.app.dialog.HMUILoadingDialog
import java.lang.ref.WeakReference

object HelloBioFaceAuthImpl : LoadingView, IFaceAuth {
    /**
     * Once true, this flag sends start to startNewProcessImmediately; nothing in this object sets
     * it back to false.
     */
    private var isNewProcessStarted: Boolean = false
    private var loadingDialog: HMUILoadingDialog? = null
    /**
     * Held weakly so this singleton does not keep a finished Activity alive.
     */
    private var contextRef: WeakReference<Context>? = null

    /**
     * 开始认证
     *
     * @param context  上下文，必须传入Activity作为认证入口
     * @param data     使用认证功能所需的辅助信息
     * @param listener 认证流程结果监听，可以根据业务需要在认证结束时获取结果并做后续处理
     */
    override fun start(context: Context?, data: AuthRequestInfo, listener: IFaceAuth.OnAuthListener) {
        // A null context returns without launching and without calling the listener.
        context ?: return
        //新流程已经开始，直接走新流程
        if (isNewProcessStarted) {
            startNewProcessImmediately(context, data, listener)
            return
        }
        contextRef = WeakReference(context)
        // Each nested field may be null, giving a null extra. A missing authType falls back to
        // Constants.defaultVerifyType().
        val intent = Intent(context, HelloFaceVerifyAct::class.java)
        intent.putExtra("request_transactionId", data.transactionId)
        val requestData: RequestData? = data.requestData
        val extInfo: HelloBioAuthExtInfo? = requestData?.helloBioAuthInitData?.extInfo
        intent.putExtra("face_verify_ext", extInfo)
        val publicKey: String? = requestData?.helloBioAuthInitData?.videoPublicKey
        intent.putExtra("rsa_public_key", publicKey)
        val authType: Int? = requestData?.helloBioAuthInitData?.authType
        intent.putExtra("face_verify_type", authType ?: Constants.defaultVerifyType())
        // A context that is not an Activity throws ClassCastException here.
        ResultRequest(context as Activity).startForResult(intent, 1, object : HLRouterCallback {
            override fun onArrival() {

            }

            override fun onResult(resultCode: Int, intent: Intent?) {
                // succeed is null when no intent came back, and only true counts as success. code
                // becomes "null" without an intent and "-1" when the extra is absent. For example,
                // a missing intent calls onFailed("null", null).
                val succeed = intent?.getBooleanExtra(Constants.resultSucceedKey(), false)
                val code = intent?.getIntExtra(
                    Constants.resultCodeKey(), -1
                ).toString()
                val message = intent?.getStringExtra(Constants.resultMessageKey())
                Log.i("xxxx,", "HLRouterCallback succeed is $succeed")
                Log.i("xxxx,", "HLRouterCallback code is $code")
                Log.i("xxxx,", "HLRouterCallback message is $message")
                if (succeed == true) {
                    listener.onSuccess()
                } else {
                    listener.onFailed(code, message)
                }
            }

            override fun onLost() {

            }
        })
    }

    /**
     * 开始认证
     *
     * @param context     上下文
     * @param transactionId 交易流水号
     */
    fun startNewProcess(context: Context?,
                        transactionId: String?,
                        publicKey: String?,
                        info: HelloBioAuthExtInfo?,
                        authType: Int?
    ) {
        // A null context, transactionId or publicKey returns without launching and leaves the flag
        // unchanged; info and authType may be null.
        context ?: return
        transactionId ?: return
        publicKey ?: return
        contextRef = WeakReference(context)
        val intent = Intent(context, HelloFaceVerifyActP::class.java)
        intent.putExtra("request_transactionId", transactionId)
        intent.putExtra("face_verify_ext", info)
        // A default AuthProcessRequest is sent as JSON, along with the env tag below; start's
        // older path sends neither extra.
        val requestJson = JsonUtils.toJson(AuthProcessRequest())
        Log.i("xxxx,", "startNewProcess requestJson is $requestJson")
        intent.putExtra("base_net_json", requestJson)
        intent.putExtra("rsa_public_key", publicKey)
        intent.putExtra("face_verify_type", authType ?: Constants.defaultVerifyType())
        intent.putExtra("env_tag", EnvironmentManger.getInstance().getEnvTag())
        (context as Activity).startActivityForResult(intent, Constants.verifyRequestCode())
        //新流程开始
        isNewProcessStarted = true
    }


    private fun startNewProcessImmediately(
        context: Context?, data: AuthRequestInfo,
        listener: IFaceAuth.OnAuthListener
    ) {

        // Unlike startNewProcess, this does not require a transaction id or public key, so either
        // may be sent as null.
        context ?: return
        contextRef = WeakReference(context)
        val intent = Intent(context, HelloFaceVerifyActP::class.java)
        intent.putExtra("request_transactionId", data.transactionId)
        val requestData: RequestData? = data.requestData
        val extInfo: HelloBioAuthExtInfo? = requestData?.helloBioAuthInitData?.extInfo
        intent.putExtra("face_verify_ext", extInfo)
        val requestJson = JsonUtils.toJson(AuthProcessRequest())
        Log.i("xxxx,", "startNewProcess requestJson is $requestJson")
        intent.putExtra("base_net_json", requestJson)
        val publicKey: String? = requestData?.helloBioAuthInitData?.videoPublicKey
        intent.putExtra("rsa_public_key", publicKey)
        val authType: Int? = requestData?.helloBioAuthInitData?.authType
        intent.putExtra("face_verify_type", authType ?: Constants.defaultVerifyType())
        intent.putExtra("env_tag", EnvironmentManger.getInstance().getEnvTag())
        // The result mapping is the same as in start.
        ResultRequest(context as Activity).startForResult(intent, 1, object : HLRouterCallback {
            override fun onArrival() {

            }

            override fun onResult(resultCode: Int, intent: Intent?) {
                val succeed = intent?.getBooleanExtra(Constants.resultSucceedKey(), false)
                val code = intent?.getIntExtra(
                    Constants.resultCodeKey(), -1
                ).toString()
                val message = intent?.getStringExtra(Constants.resultMessageKey())
                Log.i("xxxx,", "startNewProcessImmediately succeed is $succeed")
                Log.i("xxxx,", "startNewProcessImmediately code is $code")
                Log.i("xxxx,", "startNewProcessImmediately message is $message")
                if (succeed == true) {
                    listener.onSuccess()
                } else {
                    listener.onFailed(code, message)
                }
            }

            override fun onLost() {

            }
        })

        //新流程开始
        isNewProcessStarted = true
    }

    override fun showLoading() {
        try {
            // This returns silently if no context was stored or the Activity has been collected.
            val context: Context = contextRef?.get() ?: return
            // A finishing Activity gets no dialog. Any exception from building or showing the
            // dialog is logged and swallowed.
            if ((context as Activity).isFinishing) return
            // Each call creates a new dialog and overwrites the field, so hideLoading can reach
            // only the latest one.
            loadingDialog = HMUILoadingDialog.Builder(context).create()
            loadingDialog?.setCanceledOnTouchOutside(true)
            loadingDialog?.setCancelable(true)
            loadingDialog?.show()
        } catch (e: Exception) {
            HiLogger.error(e.message)
        }

    }

    override fun hideLoading() {
        // A dialog that is not showing is neither dismissed nor cleared from the field.
        if (null != loadingDialog && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }
}

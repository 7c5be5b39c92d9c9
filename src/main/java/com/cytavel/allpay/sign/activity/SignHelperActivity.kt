/*
 * Runs one sign-up inside an activity. start stores the caller's callbacks in companion fields and
 * launches the activity with the channel, charge info and original request as extras. doSign
 * builds a sign module for that channel, wires its results back to the stored callbacks and calls
 * startSign. Each instance captures the stored callbacks when it is constructed, so onDestroy
 * clears only those that no later start has replaced.
 */
package com.cytavel.allpay.sign.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.base.listener.FLModuleListener
import com.cytavel.allpay.base.model.entity.FLResultInfo
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.model.SignCommonError
import com.cytavel.allpay.sign.model.entity.SignResultCommonBean
import com.cytavel.allpay.sign.module.BaseSignModule
import com.cytavel.allpay.sign.module.createSignModule
import com.cytavel.allpay.sign.module.listener.SignModuleResultCallback
import com.cytavel.allpay.utils.AllPayLogger

internal class SignHelperActivity : AllPayBaseActivity() {

    companion object {
        /**
         * These fields carry callbacks from start into the new instance, and each is set to null
         * once its result is delivered or in onDestroy.
         */
        var pendingCallBack: CallBack? = null
        var pendingResultCallback: SignModuleResultCallback? = null
        var pendingFlModuleListener: FLModuleListener? = null

        fun start(
            context: Context,
            signType: String,
            chargeInfo: String,
            originRequest: String,
            callback: CallBack,
            signModuleResultCallback: SignModuleResultCallback? = null,
            flModuleListener: FLModuleListener? = null
        ) {
            pendingCallBack = callback
            pendingResultCallback = signModuleResultCallback
            pendingFlModuleListener = flModuleListener
            val intent = Intent(context, SignHelperActivity::class.java)
            intent.putExtra("channel", signType)
            intent.putExtra("chargeInfo", chargeInfo)
            intent.putExtra("key_original_request", originRequest)
            context.startActivity(intent)
        }
    }

    interface CallBack {
        fun onSuccess()
        fun onFail(code: Int, msg: String)
    }

    private var signModule: BaseSignModule? = null
    private var pauseCount = 0
    /**
     * These are read at construction, which comes after start has set the companion fields.
     */
    private val ownCallBack = pendingCallBack
    private val ownResultCallback = pendingResultCallback
    private val ownFlModuleListener = pendingFlModuleListener

    /**
     * pauseCount is lowered before finishing to offset the onPause that finishing brings; for
     * example, a failure straight from onCreate takes it from 0 to -1, and the next onPause brings
     * it back to 0.
     */
    private fun finishWithFail(errorCode: Int, errorMsg: String?) {
        pauseCount--
        pendingCallBack?.onFail(errorCode, errorMsg ?: "")
        pendingCallBack = null
        finish()
    }

    private fun finishWithSuccess() {
        pauseCount--
        pendingCallBack?.onSuccess()
        pendingCallBack = null
        finish()
    }

    private fun doSign(channel: String, chargeInfo: String, originRequest: String) {
        signModule = createSignModule(this, channel)
        // When no module exists for the channel, all three callbacks are told of the failure. The
        // result callback still fires after finishWithFail because finish only schedules
        // destruction, so onDestroy has not yet cleared it.
        signModule ?: run {
            val e = SignCommonError.OTHER_ERROR

            pendingFlModuleListener?.onResult(
                FLResultInfo.localFailedExit(
                    e.code,
                    "暂不支持signType:$channel",
                    e.code,
                    "签约失败"
                )
            )

            finishWithFail(e.code, "签约失败")

            pendingResultCallback?.onResult(SignResultCommonBean().apply {
                errorCode = e.code
                errorMsg = "签约失败"
            })
            pendingResultCallback = null
            return
        }

        signModule?.signParams = chargeInfo

        signModule?.signType = channel

        signModule?.listener = object : OnSignResultListener {
            override fun onSuccess() {
                if (isFinishing || isDestroyed) {
                    return
                }
                finishWithSuccess()
            }

            override fun onFail(code: Int, msg: String) {
                if (isFinishing || isDestroyed) {
                    return
                }
                finishWithFail(code, msg)
            }
        }

        // Forwards the module's detailed result once, then nulls the field so that any repeat
        // result is ignored.
        signModule?.resultCallback = object : SignModuleResultCallback {
            override fun onResult(result: SignResultCommonBean) {
                pendingResultCallback?.onResult(result)
                pendingResultCallback = null
            }
        }

        signModule?.flModuleListener = pendingFlModuleListener
        signModule?.startSign(originRequest)
    }

    /**
     * Every exit path, including both finish helpers, goes through here and so closes without an
     * animation.
     */
    override fun finish() {
        super.finish()
        //无动画
        overridePendingTransition(0, 0)
    }

    override fun getContentView(): Int {
        return 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val channel = intent.getStringExtra("channel") ?: ""
        val originRequest = intent.getStringExtra("key_original_request") ?: ""
        val chargeInfo = intent.getStringExtra("chargeInfo") ?: ""
        doSign(channel, chargeInfo, originRequest)
    }

    /**
     * The identity checks leave alone any callbacks stored by a newer start, so they remain for
     * the newer instance.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Static references still owned by this activity are dropped so they do not outlive it.
        if (pendingCallBack === ownCallBack) pendingCallBack = null
        signModule?.onDestroy()
        if (pendingResultCallback === ownResultCallback) pendingResultCallback = null

        //同步置空
        if (pendingFlModuleListener === ownFlModuleListener) pendingFlModuleListener = null
        AllPayLogger.log("SignHelperActivity onDestroy --->")

    }

    override fun onPause() {
        super.onPause()
        pauseCount++
    }

    /**
     * For example, the sign-up leaves the app, onPause makes pauseCount 1, and the next onResume
     * calls onPrepare. Later pauses raise the count past 1, so onPrepare is skipped.
     */
    override fun onResume() {
        super.onResume()
        //只在暂停过一次后回到前台时处理
        if (pauseCount == 1) {
            signModule?.onPrepare()
        }
    }

}

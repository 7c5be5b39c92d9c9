/*
 * Balance-deduction signing through an in-app web page. doSign opens PaySchemeWebActivity with
 * signParams and registers a local broadcast receiver. Success can arrive two ways: the success
 * broadcast calls handleSuccess directly, or closing the page starts queryResult, which polls
 * through GetBalanceSignResultHelper under a loading dialog. handleSuccess and handleFailure clear
 * the listener after notifying, so whichever route answers first is the only one the caller hears.
 * onDestroy unregisters the receiver.
 */
package com.cytavel.allpay.sign.module

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.sign.activity.PaySchemeWebActivity
import com.cytavel.allpay.sign.helper.GetBalanceSignResultHelper
import com.cytavel.hellobikeatlas.R
import java.lang.ref.WeakReference

/**
 * 余额代扣签约
 */
class HBBalanceSignModule constructor(activity: Activity) : BaseSignModule(activity) {

    companion object {

        /**
         * Companion wrappers that forward to the private instance methods.
         */
        private fun onSignCallback(module: HBBalanceSignModule) {
            module.queryResult()
        }

        private fun handleFailure(errorCode: Int, errorMessage: String?, module: HBBalanceSignModule) {
            module.handleFailure(errorCode, errorMessage)
        }

        private fun onSignSuccess(module: HBBalanceSignModule) {
            module.handleSuccess()
        }

    }

    private fun handleFailure(errorCode: Int, errorMessage: String?) {
        listener?.onFail(errorCode, errorMessage ?: "")
        // Cleared so a later result, from either route, is not delivered again.
        listener = null
    }

    /**
     * 查询签约结果
     */
    private fun queryResult() {
        // Default of 5, replaced by the configured retry count when the config and handler entry
        // exist.
        var retryCount = 5
        InitDataHolder.getAllPayConfig()?.also {
            it.paySwitchConfig?.payWithSignHandler?.also { obj ->
                retryCount = obj.retryCount
            }
        }
        // The prefix decrement passes one less than the count, e.g. 5 becomes 4; the activity is
        // held weakly by the helper.
        val helper = GetBalanceSignResultHelper(WeakReference(activity), --retryCount)
        showLoading(activity.getString(R.string.all_pay_get_balance_sign_result_loading))
        // Both callbacks do nothing once the activity is gone; otherwise they dismiss the dialog
        // and notify.
        helper.startQuery(onSuccess = {
            if (isActivityGone()) {
                return@startQuery
            }
            dismissLoading()
            onSignSuccess(this)
        }, onFailed = { errorCode, errorMsg ->
            if (isActivityGone()) {
                return@startQuery
            }
            dismissLoading()
            handleFailure(errorCode, errorMsg, this)
        })
    }


    /**
     * Registration errors are only printed.
     */
    private fun registerReceiver2() {
        try {
            val intentFilter = IntentFilter()
            intentFilter.addAction("com.cytavel.pay.balance.sign.success")
            LocalBroadcastManager.getInstance(activity)
                .registerReceiver(signFinishReceiver, intentFilter)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun unregisterReceiver2() {
        try {
            LocalBroadcastManager.getInstance(activity)
                .unregisterReceiver(signFinishReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Property initializer, so the receiver exists from construction and is ready when doSign
     * registers it.
     */
    private val signFinishReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (isActivityGone()) {
                return
            }
            // Only this action counts as success; other intents are ignored.
            if (intent?.action == "com.cytavel.pay.balance.sign.success") {
                onSignSuccess(this@HBBalanceSignModule)
            }
        }

    }

    private fun handleSuccess() {
        listener?.onSuccess()
        listener = null
    }

    override fun doSign(originRequest: String) {
        PaySchemeWebActivity.start(
            activity, signParams,
            callback = object : PaySchemeWebActivity.CallBack {
                override fun onFinish() {
                    if (isActivityGone()) {
                        return
                    }
                    onSignCallback(this@HBBalanceSignModule)
                }
            }
        )
        // Registered after the page is launched; onDestroy is the matching unregister.
        registerReceiver2()
    }

    /**
     * Does not call super; the base onDestroy is empty.
     */
    override fun onDestroy() {
        unregisterReceiver2()
    }

}

/*
 * Runs a sign-then-withhold flow: startSignAndWithhold checks the contract model and starts a
 * SignContractManager. When signing succeeds, it reports success and asks CheckOrderStatusHelper
 * to check the withholding order's status. The retry count for that check comes from the pay
 * switch config, or 3 when the config has none, with 3000 ms between checks. Every listener
 * callback is skipped once the activity is finishing or destroyed.
 */
package com.cytavel.allpay.sign.helper

import android.app.Activity
import com.cytavel.allpay.base.helper.CheckOrderStatusHelper
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.sign.OnSignResultListener
import com.cytavel.allpay.sign.SignContractManager
import com.cytavel.allpay.sign.model.HBPFPSignChannel
import com.cytavel.allpay.sign.model.entity.SignContractBean
import java.lang.ref.WeakReference

object SignAndWithholdHelper {

    /**
     * Used only when the config chain has no retryCount.
     */
    private const val defaultRetryCount = 3

    /**
     * Milliseconds between order status checks.
     */
    private const val checkIntervalMillis : Long = 3000
    /**
     * 签约成功后查询扣款订单状态，重试次数取自支付开关配置
     * @param signChannel HBPFPSignChannel
     */
    private fun checkOrderStatus(
        activity: Activity,
        signChannel: String,
        businessType: String = "",
        orderNo: String,
        extraNo: String?,
        onSuccess: () -> Unit,
        onFailure: (Int, String?) -> Unit
    ) {

        // This is the retry count given to the status checker. It falls back to 3 when config,
        // paySwitchConfig, payWithSignHandler or retryCount is null.
        val minAmount =
            InitDataHolder.instance.config?.paySwitchConfig?.payWithSignHandler?.retryCount
                ?: defaultRetryCount

        // Stays "" for any signChannel other than ALI or WECHAT_SCORE, for example a blank
        // signChannel.
        var channelCode = ""

        if (signChannel == HBPFPSignChannel.ALI.type) {
            channelCode = "102"
        } else if (signChannel == HBPFPSignChannel.WECHAT_SCORE.type) {
            channelCode = "002"
        }

        // The checker gets only a weak reference, so it does not keep the activity alive.
        CheckOrderStatusHelper(WeakReference(activity)).checkOrderStatus(
            channelCode,
            null,
            0,
            minAmount,
            checkIntervalMillis,
            businessType,
            orderNo,
            extraNo,
            onSuccess,
            onFailure
        )
    }

    /**
     * The callbacks below check this so that they do not call the listener for an activity that is
     * finishing or destroyed.
     */
    private fun isActivityUnusable(activity: Activity):Boolean{
        return activity.isDestroyed || activity.isFinishing
    }


    /**
     * A null paySignOrderNo becomes "" as the order number.
     */
    fun startSignAndWithhold(
        activity: Activity,
        signModel: SignContractBean,
        extraNo: String?,
        listener: SignAndWithholdListener
    ) {

        val businessType = signModel.businessType
        val sceneType = signModel.sceneType
        val orderNo = signModel.paySignOrderNo ?: ""

        // Returns with no listener call, so a businessType of " " produces no result at all.
        if (businessType.isBlank()) return
        if (sceneType.isBlank()) return

        val signContractManager = SignContractManager(activity)
        signContractManager.setSignModel(signModel)
        signContractManager.setOnSignResultListener(object : OnSignResultListener {

            override fun onFail(code: Int, msg: String) {
                if(isActivityUnusable(activity)){
                    return
                }
                listener.onSignFailed(code, msg)
            }

            override fun onSuccess() {
                if(isActivityUnusable(activity)){
                    return
                }

                // Sign success is reported before the order check starts, so a caller can get
                // onSignSucceeded followed by onOrderFailed.
                listener.onSignSucceeded()
                checkOrderStatus(
                    activity,
                    signModel.signChannel,
                    businessType,
                    orderNo,
                    extraNo,
                    {
                        if(!isActivityUnusable(activity)){
                            listener.onOrderSucceeded()
                        }
                    }, { code, msg ->
                        if(!isActivityUnusable(activity)){
                            // A null message is passed on as "".
                            listener.onOrderFailed(code, msg ?: "")
                        }
                    })

            }

        })
        // The model and the listener must be set before start, because results arrive through that
        // listener.
        signContractManager.start()

    }

    /**
     * A failed sign reports onSignFailed and starts no order check. A successful sign reports
     * onSignSucceeded, then order results as the status check returns them.
     */
    interface SignAndWithholdListener {

        /**
         * 签约成功
         */
        fun onSignSucceeded()

        /**
         * 签约失败
         */

        fun onSignFailed(code: Int, msg: String)

        /**
         * 扣款完成，扣款成功
         */

        fun onOrderSucceeded()

        /**
         * 扣款完成，扣款失败
         */
        fun onOrderFailed(code: Int, msg: String)
    }
}

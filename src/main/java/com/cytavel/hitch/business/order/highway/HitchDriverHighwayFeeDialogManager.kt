/*
 * Shows and links the driver-side highway fee dialogs of a ride order, and sends the driver's add,
 * revise and cancel choices to HitchDriverRepo. dispatchHighwayFeeDialog maps a numeric status to
 * one dialog or a toast. The tip dialog, the charging dialog and the thin wrappers at the end open
 * the same launch, change and cancel dialogs directly. Each confirm handler runs its request in
 * the activity's lifecycleScope, toasts the reply, and on success calls the caller's refresh
 * callback. The only shared state is lastPaxJourneyGuid, which the tip dialog reads and writes,
 * while page tracking follows the lifecycle of the launch, change and alert dialogs.
 */
package com.cytavel.hitch.business.order.highway

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.model.details.model.api.DriverHighwayFeeAddRequest
import com.cytavel.hitch.business.model.details.model.api.DriverHighwayFeeCancelRequest
import com.cytavel.hitch.business.model.details.model.api.DriverHighwayFeeReviseRequest
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.highway.dialog.HighwayFeeCancelConfirmDialog
import com.cytavel.hitch.business.order.highway.dialog.HighwayFeeChargeAlertDialog
import com.cytavel.hitch.business.order.highway.dialog.HighwayFeeChargeLaunchDialog
import com.cytavel.hitch.business.order.highway.dialog.HighwayFeeChargeSuccessDialog
import com.cytavel.hitch.business.order.highway.dialog.HighwayFeeChargingDialog
import com.cytavel.hitch.business.order.highway.dialog.HitchDriverNotifyHighwayFeeDialog
import com.cytavel.hitch.business.order.highway.dialog.WillCompleteOrderAlertDialog
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayFeeChargeModel
import com.cytavel.hitch.business.order.highway.dialog.model.HitchDriverNotifyHighwayFeeModel
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.showToast
import kotlinx.coroutines.launch

/**
 * 司机端收取高速费dialog控制中心
 **/

object HitchDriverHighwayFeeDialogManager {

    /**
     * Passenger journey guid for which the tip dialog was last shown. It lives as long as the
     * object and is never cleared. It holds only one value, so for calls with journeys A, A, B, A
     * the tip appears on the first, third and fourth call.
     */
    private var lastPaxJourneyGuid = ""

    /**
     * 服务费结算中弹窗
     */
    private fun showWillCompleteOrderDialog(activity: AppCompatActivity) {
        // Used only for status 4. No callbacks are attached, so closing it starts no request and
        // no refresh.
        WillCompleteOrderAlertDialog.newInstance().show(activity.supportFragmentManager)
    }


    /**
     * 收款中弹窗（状态变化弹窗）
     */
    private fun showHighwayFeeChargingDialog(
        activity: AppCompatActivity,
        driverJourneyGuid: String,
        paxJourneyGuid: String,
        model: HighwayFeeChargeModel,
        refreshOrderCallback: (() -> Unit)? = null
    ) {
        // Both callbacks open a second dialog over this one with the same guids. The refresh
        // callback runs only if that second dialog's request succeeds. The cancel path passes no
        // onResult.
        val chargeDialog = HighwayFeeChargingDialog.newInstance(model)
        chargeDialog.also { dialog ->
            dialog.undoCallback = {     //撤销收款
                showCancelHighwayFeeDialog(
                    activity,
                    driverJourneyGuid,
                    paxJourneyGuid,
                    refreshOrderCallback
                )
            }
            // The same model is passed on, so the revise request's old fee is the
            // model.needPayHighwayFee that this dialog received.
            dialog.changeFeeCallback = { // 修改费用弹窗
                showChangeHighwayFeeDialog(
                    activity,
                    driverJourneyGuid,
                    paxJourneyGuid,
                    model,
                    refreshOrderCallback
                )
            }
        }.show(activity.supportFragmentManager)
    }

    /**
     * 收款成功弹窗
     */
    fun showHighwayFeeChargeSuccessDialog(
        activity: AppCompatActivity,
        model: HighwayFeeChargeModel
    ) {
        // Display only, with no callbacks or tracking attached. It is reached through status 3 and
        // through showChargeDetailDialog.
        HighwayFeeChargeSuccessDialog.newInstance(model).show(activity.supportFragmentManager)
    }

    /**
     * 车主通知弹窗
     * 点击“联系车主”回调
     */
    fun showHitchDriverNotifyHighwayFeeDialog(
        activity: AppCompatActivity,
        model: HitchDriverNotifyHighwayFeeModel,
        imCallback: (() -> Unit)? = null,
        callCallback: (() -> Unit)? = null
    ) {
        // The callbacks are assigned as given, so a null argument leaves that action without a
        // handler from this code.
        val dialog = HitchDriverNotifyHighwayFeeDialog.newInstance(model)
        dialog.imCallback = imCallback
        dialog.callCallback = callCallback
        dialog.show(activity.supportFragmentManager)
    }


    /**
     * 高速费弹窗命中类型分发
     *
     * （1）发起收款入口-弹窗
     * （2）收款中收柜弹窗-弹窗
     * （3）收款成功收柜弹窗-弹窗
     * （4）收款结算中（服务费结算中）-弹窗
     * （5）收款撤销成功（带提示条）
     *
     * @param activity 弹窗容器
     * @param refreshOrderCallback 刷新订单主页数据回调
     *
     */
    fun dispatchHighwayFeeDialog(
        activity: AppCompatActivity,
        driverJourneyGuid: String,
        paxJourneyGuid: String,
        status: Int,
        model: HighwayFeeChargeModel,
        refreshOrderCallback: (() -> Unit)? = null
    ) {
        // Status values outside 1 to 5 match no branch and show nothing. For example, status 2
        // opens the charging dialog with the given guids, model and refresh callback.
        when (status) {
            1 -> {  //具备发起入口-弹窗
                showHighwayFeeChargeLaunchDialog(
                    activity,
                    driverJourneyGuid,
                    paxJourneyGuid,
                    model,
                    refreshOrderCallback = refreshOrderCallback
                )
            }
            2 -> { //收款中弹窗
                showHighwayFeeChargingDialog(
                    activity,
                    driverJourneyGuid,
                    paxJourneyGuid,
                    model,
                    refreshOrderCallback
                )
            }
            3 -> {  //收款成功收柜弹窗
                showHighwayFeeChargeSuccessDialog(activity, model = model)
            }
            4 -> { //收款结算中
                showWillCompleteOrderDialog(activity)
            }
            5 -> { //收款撤销成功
                // Status 5 only shows a toast. No dialog is opened and refreshOrderCallback is not
                // called.
                activity.showToast("撤销后不可再次发起收款")
            }
        }
    }

    /**
     * 弹出收款弹窗
     */
    fun showHighwayFeeChargeLaunchDialog(
        activity: AppCompatActivity,
        driverJourneyGuid: String,
        paxJourneyGuid: String,
        model: HighwayFeeChargeModel,
        refreshOrderCallback: (() -> Unit)? = null
    ) {
        val dialog = HighwayFeeChargeLaunchDialog.newInstance(model)
        // On confirm, the add request starts in the activity's lifecycleScope, so the coroutine is
        // tied to the activity, not to this dialog. The click is logged with the entered fee right
        // after the launch, without waiting for the reply, so a request that fails is still
        // tracked.
        dialog.onConfirm = { launchFee ->
            activity.lifecycleScope.launch {
                // The request carries both guids, the fee the driver entered and the model's
                // maxHighwayFee, so the server receives the cap this dialog was built with.
                val reply = HitchDriverRepo.addHighwayFee(
                    DriverHighwayFeeAddRequest().also { request ->
                        request.driverJourneyGuid = driverJourneyGuid
                        request.paxJourneyGuid = paxJourneyGuid
                        request.driverInitiateHighwayFee = launchFee
                        request.maxHighwayFee = model.maxHighwayFee
                    }
                )
                // On success the toast, refresh and dismiss run in that order. On failure the
                // server's msg is toasted and the dialog stays open, so the driver can enter
                // another amount.
                if (reply.isSuccess()) {
                    activity.showToast("发起收款成功")
                    refreshOrderCallback?.invoke()
                    dialog.dismiss()
                } else {
                    activity.showToast(reply.msg)
                }
            }
            HitchUbt.trackClickHash(
                HitchClickUbtLogValues.CLICK_HITCH_COLLECT_HIGHWAY_FEE,
                hashMapOf("highwayFee" to launchFee.toString())
            )
        }
        // Page-in is logged when the dialog's lifecycle reaches onCreate and page-out at
        // onDestroy, so each showing yields one pair however the dialog is closed.
        dialog.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_COLLECT_HIGHWAY_FEE_SET)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_COLLECT_HIGHWAY_FEE_SET)
            }
        })
        dialog.show(activity.supportFragmentManager)
    }

    /**
     * 发起收费弹窗提示(带引导性质)
     *
     * @param activity 弹窗容器
     * @param refreshOrderCallback 刷新订单主页数据回调
     * @param arriveDestCallback 触发司机到达目的地事情
     */
    fun launchHighwayFeeChargeTipDialog(
        activity: AppCompatActivity,
        driverJourneyGuid: String,
        paxJourneyGuid: String,
        model: HighwayFeeChargeModel,
        refreshOrderCallback: (() -> Unit)? = null,
        arriveDestCallback: (() -> Unit)? = null
    ) {
        // The same passenger journey as the last call skips the tip and goes straight to arrival
        // handling. As a result, repeated calls for one trip show the tip at most once in a row.
        if (lastPaxJourneyGuid == paxJourneyGuid) {
            arriveDestCallback?.invoke()
            return
        }
        // The guid is recorded before the dialog is shown, so the journey counts as prompted even
        // if the driver closes the tip without choosing.
        lastPaxJourneyGuid = paxJourneyGuid
        // The alert offers two paths: onLaunchCharge opens the launch dialog, and onNotNeedCharge
        // continues to arrival. Only the second path calls arriveDestCallback.
        val dialog = HighwayFeeChargeAlertDialog.newInstance()
        //是否收取高速费引导（带弹窗）
        dialog.onLaunchCharge = {
            val launchDialog = HighwayFeeChargeLaunchDialog.newInstance(model)
            launchDialog.onConfirm = { launchFee ->
                activity.lifecycleScope.launch {
                    // Uses the same add request and result handling as
                    // showHighwayFeeChargeLaunchDialog. The difference is that the click is logged
                    // under the NOTICE constant, which separates this entry point from the direct
                    // one in tracking.
                    val reply = HitchDriverRepo.addHighwayFee(
                        DriverHighwayFeeAddRequest().also { request ->
                            request.driverJourneyGuid = driverJourneyGuid
                            request.paxJourneyGuid = paxJourneyGuid
                            request.driverInitiateHighwayFee = launchFee
                            request.maxHighwayFee = model.maxHighwayFee
                        }
                    )
                    // Success dismisses only the launch dialog. arriveDestCallback is not called
                    // anywhere on this charging path.
                    if (reply.isSuccess()) {
                        activity.showToast("发起收款成功")
                        refreshOrderCallback?.invoke()
                        launchDialog.dismiss()
                    } else {
                        activity.showToast(reply.msg)
                    }
                }
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_COLLECT_HIGHWAY_FEE_NOTICE,
                    hashMapOf("highwayFee" to launchFee.toString())
                )
            }
            launchDialog.lifecycle.addObserver(object : DefaultLifecycleObserver {
                // The launch dialog opened from the tip logs the same page constants as the one
                // opened directly.
                override fun onCreate(owner: LifecycleOwner) {
                    HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_COLLECT_HIGHWAY_FEE_SET)
                }

                override fun onDestroy(owner: LifecycleOwner) {
                    HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_COLLECT_HIGHWAY_FEE_SET)
                }
            })
            launchDialog.show(activity.supportFragmentManager)

        }
        //先不收取
        dialog.onNotNeedCharge = {
            arriveDestCallback?.invoke()
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_NOT_COLLECT)
        }
        // The alert logs its own NOTICE page pair, separate from the launch dialog's pair, so a
        // driver who goes on to charge produces both pairs.
        dialog.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_COLLECT_HIGHWAY_FEE_SET_NOTICE)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_COLLECT_HIGHWAY_FEE_SET_NOTICE)
            }
        })
        dialog.show(activity.supportFragmentManager)
    }

    /**
     * 取消收款
     */
    fun showCancelHighwayFeeDialog(
        activity: AppCompatActivity,
        driverJourneyGuid: String,
        paxJourneyGuid: String,
        refreshOrderCallback: (() -> Unit)?,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        // Cancelling takes no amount: confirming sends only the two guids.
        HighwayFeeCancelConfirmDialog.newInstance().also { dialog ->
            dialog.onConfirmListener = {
                activity.lifecycleScope.launch {
                    val reply = HitchDriverRepo.cancelHighwayFee(
                        DriverHighwayFeeCancelRequest().also { request ->
                            request.driverJourneyGuid = driverJourneyGuid
                            request.paxJourneyGuid = paxJourneyGuid
                        }
                    )
                    // On success the toast and refresh run. On failure the server's msg is toasted
                    // instead.
                    if (reply.isSuccess()) {
                        activity.showToast("撤销收款成功")
                        refreshOrderCallback?.invoke()
                    } else {
                        activity.showToast(reply.msg)
                    }
                    // onResult runs after the toast and refresh for both outcomes, with
                    // reply.isSuccess() read again. Callers that pass none, such as the charging
                    // dialog, get no result.
                    onResult?.invoke(reply.isSuccess())
                }
            }
        }.show(activity.supportFragmentManager)
    }

    /**
     * 修改收费
     *
     * @param driverJourneyGuid 行程编码
     * @param paxJourneyGuid 乘 客的 journey
     * @param model 模型数据
     */
    fun showChangeHighwayFeeDialog(
        activity: AppCompatActivity,
        driverJourneyGuid: String,
        paxJourneyGuid: String,
        model: HighwayFeeChargeModel,
        refreshOrderCallback: (() -> Unit)?,
        onResult: ((Boolean) -> Unit)? = null
    ) {
        // Reuses the launch dialog class, created with a second argument of false. Its confirm
        // sends a revise request instead of an add.
        val dialog = HighwayFeeChargeLaunchDialog.newInstance(model, false)
        dialog.onConfirm = { newHighWayFee ->
            activity.lifecycleScope.launch {
                val reply = HitchDriverRepo.reviseHighwayFee(
                    DriverHighwayFeeReviseRequest().also { request ->
                        request.driverJourneyGuid = driverJourneyGuid
                        request.paxJourneyGuid = paxJourneyGuid
                        // The old fee is model.needPayHighwayFee as passed in. For example, a
                        // model holding 30 and an entered 45 sends old 30 and new 45, with the
                        // model's maxHighwayFee as the cap.
                        request.oldHighwayFee = model.needPayHighwayFee
                        request.newHighwayFee = newHighWayFee
                        request.maxHighwayFee = model.maxHighwayFee
                    }
                )
                // The dialog closes only on success. A failure leaves it open with the server's
                // msg toasted.
                if (reply.isSuccess()) {
                    activity.showToast("修改费用成功")
                    refreshOrderCallback?.invoke()
                    dialog.dismiss()
                } else {
                    activity.showToast(reply.msg)
                }
                // Unlike the add flow, this reports the outcome to onResult for both success and
                // failure, after the toast and refresh.
                onResult?.invoke(reply.isSuccess())
            }
        }
        // Logs the same page constants as the launch dialog, so adding and editing a fee count as
        // one page in tracking.
        dialog.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_HITCH_COLLECT_HIGHWAY_FEE_SET)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_OUT_HITCH_COLLECT_HIGHWAY_FEE_SET)
            }
        })
        dialog.show(activity.supportFragmentManager)
    }
    /**
     * 取消收款 from the order detail page: onResult gets whether the cancel went through. The order
     * status is the page's and does not change what the dialog does.
     */
    fun showCancelHighwayFeeDialog(
        activity: AppCompatActivity,
        driverJourneyGuid: String,
        paxJourneyGuid: String,
        orderStatus: Int,
        refreshOrderCallback: (() -> Unit)?,
        onResult: (Boolean) -> Unit
    ) = showCancelHighwayFeeDialog(activity, driverJourneyGuid, paxJourneyGuid, refreshOrderCallback, onResult)

    /** 修改高速费 from the order detail page; onResult gets whether the new fee was saved. */
    fun showHighwayFeeDialog(
        activity: AppCompatActivity,
        driverJourneyGuid: String,
        paxJourneyGuid: String,
        orderStatus: Int,
        model: HighwayFeeChargeModel,
        refreshOrderCallback: (() -> Unit)?,
        onResult: (Boolean) -> Unit
    ) = showChangeHighwayFeeDialog(activity, driverJourneyGuid, paxJourneyGuid, model, refreshOrderCallback, onResult)

    /** 发起收款 from the highway fee banner. */
    fun showCollectMoneyDialog(
        activity: AppCompatActivity,
        driverJourneyGuid: String,
        paxJourneyGuid: String,
        model: HighwayFeeChargeModel,
        refreshOrderCallback: (() -> Unit)?
    ) = showHighwayFeeChargeLaunchDialog(activity, driverJourneyGuid, paxJourneyGuid, model, refreshOrderCallback)

    /** 车主修改过路费金额 from the highway fee banner. */
    fun showModifyPriceDialog(
        activity: AppCompatActivity,
        driverJourneyGuid: String,
        paxJourneyGuid: String,
        orderStatus: Int,
        model: HighwayFeeChargeModel,
        refreshOrderCallback: (() -> Unit)?
    ) = showChangeHighwayFeeDialog(activity, driverJourneyGuid, paxJourneyGuid, model, refreshOrderCallback)

    /** The driver enters a fee with no amounts known yet: the launch dialog with an empty model. */
    fun showHighwayFeeInputDialog(
        activity: AppCompatActivity,
        driverJourneyGuid: String,
        paxJourneyGuid: String,
        orderStatus: Int,
        refreshOrderCallback: (() -> Unit)?
    ) = showHighwayFeeChargeLaunchDialog(activity, driverJourneyGuid, paxJourneyGuid, HighwayFeeChargeModel(), refreshOrderCallback)

    /** What was charged, as the charge success dialog shows it. */
    fun showChargeDetailDialog(activity: AppCompatActivity, model: HighwayFeeChargeModel) =
        showHighwayFeeChargeSuccessDialog(activity, model)
}

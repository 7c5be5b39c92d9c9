/*
 * Decides which confirmation dialogs a driver sees before taking an order, then reports the
 * outcome through a callback. execute runs in the param's coroutine scope: it asks
 * HitchDriverRepo.prePeer about the driver and journey, then either shows the reminder dialog, the
 * exclusive-journey tip, the peer-choice dialog, or no dialog. The reminder and tip paths can lead
 * on to the peer dialog through showPeerDialog. peerStatus is shared across these steps: it starts
 * from the param and is overwritten by the peer choice. Every callback result is a success whose
 * first value is true and whose second value is the current peerStatus.
 */
package com.cytavel.hitch.performanceService.entity

import android.content.Context
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverPrePeerRequest
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverPrePeerResponse
import com.cytavel.hitch.business.main.driver.model.entity.HitchPeerDialogInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverReceiveOrderReminderDialog
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchPeerDialog
import com.cytavel.hitch.performanceService.baseServicePresent.IBaseAtomicService
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchAlertDialog
import com.cytavel.hitch.utils.HitchBreakPromiseDialogUtils
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicle.aac.Resource
import com.cytavel.vehicleplatform.utils.hideActivityLoading
import com.cytavel.vehicleplatform.utils.showActivityLoading

/**
 * Produces a Pair of a Boolean and the peer status. The callback receives it only after the user
 * confirms a dialog, or right away when no dialog is needed.
 */
class ReceiverOrderPreDialogOperation(override var param: ReceiverOrderPreDialogParam) : IBaseAtomicService<Pair<Boolean, Int?>, ReceiverOrderPreDialogParam> {
    private val context:Context = param.context
    /**
     * Reset from param.peerStatus at the start of each execute. Holds 1 or 2 once the user picks
     * in the peer dialog.
     */
    private var peerStatus:Int? = null
    /**
     * This is a hard cast, so any of the dialogs here throws if the context is not an
     * AppCompatActivity.
     */
    private val fragmentManager by lazy {
        (context as AppCompatActivity).supportFragmentManager
    }

    /**
     * This is a safe cast. If it yields null, every lifeScope launch is skipped and the callback
     * never fires.
     */
    private val lifeScope by lazy {
        (context as? AppCompatActivity)?.lifecycleScope
    }


    private fun isPoolingOrder(): Boolean {
        // A null isCarPool counts as 1, so an unknown order type is treated as pooling and skips
        // the exclusive-journey tip.
        return (param?.isCarPool ?: 1) == 1
    }

    /**
     * Shows the peer-choice dialog, with the current peerStatus preselected, and reports the
     * chosen status through the callback.
     */
    private fun showPeerDialog(response: HiResponse<HitchDriverPrePeerResponse>, callback: (Resource<Pair<Boolean, Int?>>) -> Unit) {
        HitchPeerDialog.show(
            fragmentManager, HitchPeerDialog.HitchPeerDialogState(
                title = response.data?.peerDialogInfo?.title ?: "",
                contentList = response.data?.peerDialogInfo?.body ?: emptyList(),
                selectIndex = when (peerStatus) {
                    // Status and option index map both ways, 2 to 0 and 1 to 1. For example,
                    // peerStatus 1 preselects index 1, and any other value preselects nothing.
                    2 -> 0
                    1 -> 1
                    else -> -1
                },
                "确认"
            )
        ).listener = object : HitchPeerDialog.ISureListener {
            override fun onClick(select: Int) {
                // A negative index means nothing was chosen. In that case neither peerStatus nor
                // the callback is touched.
                if (select >= 0) {
                    val status = if (select == 0) 2 else 1
                    peerStatus = status
                    // launchWhenResumed holds the callback until the activity is resumed again, so
                    // the caller does not act while the activity is paused.
                    lifeScope?.launchWhenResumed {
                        callback.invoke(Resource.newSuccess(Pair(true, status)))
                    }
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_HITCH_DRIVER_PEER_FLOAT,
                        mapOf(
                            "updatePeerStatus" to "1",
                            "pax_journey_guid" to param?.journeyId.toString(),
                            "order_status" to "10",
                            "peerStatus" to status.toString()
                        )
                    )
                }
            }
        }

        // Logged each time the peer dialog is shown. The "order_status" value is the same fixed
        // "10" used in the click event.
        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_PEER_FLOAT,
            mapOf(
                "updatePeerStatus" to "1",
                "pax_journey_guid" to param?.journeyId.toString(),
                "order_status" to "10"
            )
        )
    }

    override fun execute(callback: (Resource<Pair<Boolean, Int?>>) -> Unit) {
        param.coroutine?.launchWhenCreated {
            // The loading indicator covers only the prePeer request and is hidden before any
            // dialog appears.
            showActivityLoading(context)
            peerStatus = param.peerStatus
            val request = HitchDriverPrePeerRequest().apply {
                driverOrderNo = param?.driverGuid
                paxOrderNo = param?.journeyId
            }
            // This is a suspend call inside the launched coroutine. Its response decides which of
            // the dialog paths runs.
            val response = HitchDriverRepo.prePeer(request)
            hideActivityLoading(context)
            // The reminder dialog is shown only for a successful response that carries at least
            // one dialog entry. Everything else falls through to the else branch.
            if (response.isSuccess() && !response.data?.dialogInfoList.isNullOrEmpty()) {
                val dialog = HitchDriverReceiveOrderReminderDialog.show(
                    fragmentManager,
                    (response.data?.dialogInfoList ?: emptyList()) as ArrayList<HitchPeerDialogInfo>,
                    param.journeyId
                )
                //被动关闭的事件点
                var isClickOkDismiss = false
                // Because the confirm callback sets isClickOkDismiss, a close after confirming is
                // not also logged with buttonname "0".
                dialog.setOnDismissListener {
                    if (!isClickOkDismiss) {
                        HitchUbt.trackClickHash(
                            HitchClickUbtLogValues.CLICK_HITCH_RECEIVE_CONFIRM_FLOAT,
                            mapOf(
                                "pax_journey_guid" to param?.journeyId.toString(),
                                "buttonname" to "0"
                            )
                        )
                    }
                }
                dialog.setItemClickCallback {
                    // Only items of dialogType 3 react to clicks. They open the break-promise
                    // rules dialog in the reminder dialog's activity scope, with a listener that
                    // does nothing.
                    if (3 == it.dialogType) {
                        dialog.activity?.let { ac ->
                            ac.lifecycleScope.launchWhenCreated {
                                HitchBreakPromiseDialogUtils.showBreakPromiseRulesDialog(
                                    ac,
                                    2,
                                    param?.journeyId,
                                    param.source,
                                    dialogListener = object : IWKInsertDialogListener {
                                        override fun onDismiss(byUser: Boolean) {
                                        }

                                        override fun onShowing() {

                                        }
                                    },
                                    checkSource = "6"
                                )
                            }
                        }
                    }
                }
                dialog.setConfirmCallback {
                    isClickOkDismiss = true
                    HitchUbt.trackClickHash(
                        HitchClickUbtLogValues.CLICK_HITCH_RECEIVE_CONFIRM_FLOAT,
                        mapOf(
                            "pax_journey_guid" to param?.journeyId.toString(),
                            "buttonname" to "1"
                        )
                    )
                    // After the reminder dialog, the peer dialog follows only when dialogType is 1
                    // and peerDialogInfo is present. Otherwise the callback reports the unchanged
                    // peerStatus.
                    if (response.data?.dialogType == 1 && response?.data?.peerDialogInfo != null) {
                        this@ReceiverOrderPreDialogOperation.showPeerDialog(response, callback)
                    } else {
                        lifeScope?.launchWhenResumed {
                            callback.invoke(Resource.newSuccess(Pair(true, peerStatus)))
                        }
                    }
                }
                // The flag only ever moves to true. If it is already set it stays set; otherwise
                // it becomes true only when an entry has dialogType 0. For example, entry types
                // [3, 0] set it, while [3] leaves it false.
                HitchSp.getDataSp().setHasShownExclusiveTips(if(HitchSp.getDataSp().isHasShownExclusiveTips()){
                    true
                }else{
                    response.data?.dialogInfoList?.any { it.dialogType == 0 } == true
                })
                HitchUbt.trackExposeHash(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_RECEIVE_CONFIRM_FLOAT,
                    mapOf("pax_journey_guid" to param?.journeyId.toString())
                )
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_HITCH_HIGHWAY_ALONE_TIP_DIALOG,
                    "orderId" to param?.journeyId.toString()
                )
            } else {
                // The else branch also handles failed responses. Pooling orders, or drivers who
                // have already seen the tip, go straight to the peer check.
                if (isPoolingOrder() || HitchSp.getDataSp().isHasShownExclusiveTips()) {
                    // isSuccess is checked again here because this branch is also reached when the
                    // request failed.
                    if (response.isSuccess() && response.data?.dialogType == 1 && response?.data?.peerDialogInfo != null) {
                        this@ReceiverOrderPreDialogOperation.showPeerDialog(response, callback)
                    } else {
                        lifeScope?.launchWhenResumed {
                            callback.invoke(Resource.newSuccess(Pair(true, peerStatus)))
                        }
                    }
                } else {
                    // Non-pooling orders get the exclusive-journey tip once. The flag is set as
                    // soon as the dialog is shown, so later runs skip it.
                    HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS)
                    val dialog = HitchAlertDialog.createSingleButton()
                        .setTitle(context.getString(R.string.hitch_driver_order_detail_exclusive_tips))
                        .setContent(context.getString(R.string.hitch_driver_order_detail_exclusive_tips_sub))
                        .setGravity2(Gravity.CENTER)
                        .setPositiveButton(context.getString(R.string.hitch_driver_order_detail_exclusive_tips_confirm)) {
                            // Only the tip's button fires the callback. Closing the tip in any
                            // other way only logs the page-out event.
                            lifeScope?.launchWhenResumed {
                                callback.invoke(Resource.newSuccess(Pair(true, peerStatus)))
                            }
                            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS)
                            it.dismiss()
                        }
                    dialog.setOnDismissListener {
                        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS_OUT)
                    }
                    dialog.show(fragmentManager)
                    // The flag is set right after show, whether or not the driver presses the
                    // button.
                    HitchSp.getDataSp().setHasShownExclusiveTips(true)
                }
            }
        }
    }

    /**
     * Lets a caller replace the param with an untyped object, under the JVM name setParamFrom. A
     * null or any other type makes the cast throw.
     */
    @JvmName("setParamFrom")
    fun setParam(o: Any?) {
        param = o as ReceiverOrderPreDialogParam
    }
}

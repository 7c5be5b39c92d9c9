/*
 * Shows order-cancellation dialogs that were saved earlier as JSON in two preference stores, one
 * for hitch orders and one for express orders. showPendingCancelDialog reads both stores, parses
 * whichever is set and passes each entity to its own show method. If nothing can be shown, it
 * invokes the caller's callback at once; otherwise the callback is attached to the dismissal of
 * the dialog that was shown. Each show method empties its own store, so a later call finds no
 * pending data. The hitch path also sends an analytics event and, for passenger orders, loads
 * extra data before building its dialog.
 */
package com.cytavel.hitch.business.home.dialog

import android.content.Context
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.express.cancel.model.ExpressOrderCancelDialogEntity
import com.cytavel.hitch.business.express.cancel.platform.ExpressPlatformOrderCancelDialog
import com.cytavel.hitch.business.model.cancel.model.entity.OrderCancelDialogEntity
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.ubt.event.HitchEvent
import com.cytavel.hitch.utils.toJson
import com.cytavel.hiubt.HiUBT
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.publicbundle.utils.JsonUtils

object HitchPlatformCancelDialogMsgManager {

    /**
     * Requires context to be a FragmentActivity, since the cast here is unchecked.
     */
    private fun showExpressCancelDialog(context: Context, dialogEntity: ExpressOrderCancelDialogEntity, cancelled: (() -> Unit)?) {
        val dialog = ExpressPlatformOrderCancelDialog.newInstance(dialogEntity)
        val fragmentManager = (context as FragmentActivity).supportFragmentManager
        dialog.show(fragmentManager)
        // The store is emptied only after show returns, so a later showPendingCancelDialog call
        // treats the express slot as empty.
        HitchSp.expressSp.cancelDialogData = ""
        // The callback waits for the user to close the dialog, so the caller's next step does not
        // start while it is on screen.
        dialog.setOnDismissListener {
            cancelled?.invoke()
        }
    }

    /**
     * Picks one page event from businessType, cancelType, hasMatched, hasPostPay,
     * sysAutoJourneyGuid and driverEnablePooling. If no branch matches, the default HitchEvent is
     * still sent. Example: businessType 1, cancelType 3, hasMatched true and a non-empty
     * sysAutoJourneyGuid give PAGE_PLATFORM_PAX_DIALOG_DRIVER_CANCEL.
     */
    private fun trackCancelDialog(context: Context, dialogEntity: OrderCancelDialogEntity) {
        var pageEvent: HitchEvent = HitchEvent()
        if (dialogEntity.businessType == 1) {
            //乘客侧取消弹框
            if (dialogEntity.cancelType == 4) {
                if (dialogEntity.hasMatched) {
                    pageEvent = HitchPageUbtLogValues.PAGE_PLATFORM_PAX_DIALOG_CUSTOMER_CANCEL
                }
            } else if (dialogEntity.cancelType == 2) {
                pageEvent = if (dialogEntity.hasPostPay == 1) {
                    HitchPageUbtLogValues.PAGE_PLATFORM_PAX_DIALOG_NOT_CONFIRM
                } else {
                    HitchPageUbtLogValues.PAGE_PLATFORM_PAX_DIALOG_NOT_PAY
                }
            } else if (dialogEntity.cancelType == 3) {
                //司机侧取消订单
                if (dialogEntity.hasMatched) {
                    pageEvent = if (dialogEntity.sysAutoJourneyGuid.isNotEmpty()) {
                        HitchPageUbtLogValues.PAGE_PLATFORM_PAX_DIALOG_DRIVER_CANCEL
                    } else {
                        HitchPageUbtLogValues.PAGE_PLATFORM_PAX_DIALOG_DRIVER_CANCEL_NOT_ORDER
                    }
                }
            }
        } else {
            // Every businessType other than 1 lands here. Only cancelType 1, 2 and 4 set an event;
            // cancelType 1 is the one case that does not check hasMatched.
            when (dialogEntity.cancelType) {
                1 -> {
                    pageEvent = if (dialogEntity.driverEnablePooling) {
                        HitchPageUbtLogValues.PAGE_PLATFORM_DRIVER_DIALOG_POOLING
                    } else {
                        if (dialogEntity.sysAutoJourneyGuid.isNotEmpty()) {
                            HitchPageUbtLogValues.PAGE_PLATFORM_DRIVER_DIALOG_DRIVER_CANCEL_NOT_ORDER
                        } else {
                            HitchPageUbtLogValues.PAGE_PLATFORM_DRIVER_DIALOG_DRIVER_CANCEL
                        }
                    }
                }
                2 -> {
                    if (dialogEntity.hasMatched) {
                        pageEvent = if (dialogEntity.hasPostPay == 1) {
                            HitchPageUbtLogValues.PAGE_PLATFORM_DRIVER_DIALOG_NOT_PAY
                        } else {
                            HitchPageUbtLogValues.PAGE_PLATFORM_DRIVER_DIALOG_NOT_CONFIRM
                        }
                    }
                }
                4 -> {
                    if (dialogEntity.hasMatched) {
                        pageEvent = HitchPageUbtLogValues.PAGE_PLATFORM_DRIVER_DIALOG_CUSTOMER_CANCEL
                    }
                }
            }
        }
        // The order id is sent as a JSON object string under additionValue, for example
        // {"order_id":"abc"}; a null orderGuid is sent as an empty string.
        HitchUbt.onEvent(
            context,
            pageEvent,
            "additionType" to "订单信息",
            "additionValue" to HashMap<String, String>().apply {
                put("order_id", dialogEntity.orderGuid.orEmpty())
            }.toJson()
        )
    }

    /**
     * Tracking and clearing the store happen right away, before the coroutine starts. If context
     * is not a FragmentActivity, nothing is launched, no dialog appears and completeCallback is
     * not invoked.
     */
    private fun showHitchCacheDialog(context: Context, entity: OrderCancelDialogEntity, completeCallback: (() -> Unit)?) {
        trackCancelDialog(context, entity)
        HitchSp.hitchCache.cancelDialogData = ""
        (context as? FragmentActivity)?.lifecycleScope?.launchWhenCreated {
            // Only passenger orders (businessType 1) with a non-empty id fetch break-promise info
            // before the dialog is built.
            if (entity.orderGuid.isNotNullOrEmpty() && entity.businessType == 1) {
                val result = HitchPassengerRepo.getBreakPromiseDslInfo(entity.orderGuid.orEmpty(), 4)
                // A failed request leaves the field null, and the dialog is still shown without
                // that info.
                entity.breakPromiseDslInfo = if (result.isSuccess) result.data else null
            }
            HitchPlatformCancelDialog.newInstance(entity).also {
                // This cast cannot fail, because the block only runs after the safe cast above
                // succeeded.
                it.show((context as FragmentActivity).supportFragmentManager)
                // The exposure event always reports pass_journey_status as "-1". If
                // putAllBusinessInfo returns null, nothing is tracked.
                CancelUbt.Expose.EXPOSE_PAX_CANCELED_NOTIFY_POPUP_APP_HOME_NEW.putAllBusinessInfo(
                    mapOf(
                        "pass_journey_guid" to entity.orderGuid.orEmpty(),
                        "driv_journey_guid" to entity.driverOrderDetail?.driverJourneyGuid.orEmpty(),
                        "pass_journey_status" to (-1).toString()
                    )
                )?.let { event ->
                    HiUBT.getInstance().track(event)
                }
                it.setOnDismissListener {
                    completeCallback?.invoke()
                }
            }
        }
    }

    /**
     * Four cases: neither store is set, so the callback runs directly; only express is set; only
     * hitch is set; or both are set, so both dialogs are attempted. A null context also runs the
     * callback directly.
     */
    fun showPendingCancelDialog(context: Context?, cancelled: (() -> Unit)? = null) {
        context?.also {
            val sp = HitchSp.hitchCache.cancelDialogData
            val spExpress = HitchSp.expressSp.cancelDialogData
            if (sp.isNullOrEmpty()) {
                if (spExpress.isNullOrEmpty()) {
                    //展示下一个弹框
                    cancelled?.invoke()
                } else {
                    // If parsing returns null, the callback runs immediately so the caller can
                    // move on.
                    val entity = JsonUtils.fromJson(spExpress, ExpressOrderCancelDialogEntity::class.java)
                    if (entity != null) {
                        showExpressCancelDialog(context, entity, cancelled)
                    } else {
                        cancelled?.invoke()
                    }
                }
            } else {
                if (spExpress.isNullOrEmpty()) {
                    val entity = JsonUtils.fromJson(sp, OrderCancelDialogEntity::class.java)
                    if (entity != null) {
                        showHitchCacheDialog(context, entity, cancelled)
                    } else {
                        cancelled?.invoke()
                    }
                } else {
                    // both caches are set: show the express dialog and the hitch dialog
                    val hitchEntity = JsonUtils.fromJson(sp, OrderCancelDialogEntity::class.java)
                    // When both are set, both dialogs receive the same callback. It can therefore
                    // run once for each dismissal, or once from a dismissal plus once directly if
                    // the hitch entity fails to parse.
                    val expressEntity = JsonUtils.fromJson(spExpress, ExpressOrderCancelDialogEntity::class.java)
                    expressEntity?.let {
                        showExpressCancelDialog(context, expressEntity, cancelled)
                    }
                    if (hitchEntity != null) {
                        showHitchCacheDialog(context, hitchEntity, cancelled)
                    } else {
                        cancelled?.invoke()
                    }
                }
            }
        } ?: kotlin.run {
            cancelled?.invoke()
        }
    }
}

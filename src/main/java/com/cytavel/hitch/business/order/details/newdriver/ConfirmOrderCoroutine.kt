/*
 * Confirms taking an order by showing loading around a prePeer request built from the presenter's
 * match info, then picking one of three paths from the response and stored state. A successful
 * response with dialog items shows the reminder dialog, and its confirm caches the result, closes
 * the receive sheet and chains the location, pedestrian-permission and shop-auth checks. Otherwise
 * pooling orders, or drivers who already saw the exclusive tips, get either the peer dialog or a
 * peer-state refresh. Everyone else sees the exclusive tips dialog, and a HitchSp flag records
 * that it was shown.
 */
package com.cytavel.hitch.business.order.details.newdriver

import android.content.DialogInterface
import android.view.Gravity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.model.api.HitchDriverPrePeerRequest
import com.cytavel.hitch.business.main.driver.model.entity.HitchPeerDialogInfo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.newdriver.dialog.HitchDriverReceiveOrderReminderDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchAlertDialog
import com.cytavel.hitch.event.HitchDriverCloseReceiveSingleSheetEvent

/**
 * 确认接单请求
 */
internal suspend fun HitchDriverOrderDetailPreFragment.confirmOrderRequest(cardType: Int) {
    showLoading()
    val result = HitchDriverRepo.prePeer(
        HitchDriverPrePeerRequest().apply {
            // Null match info leaves both order numbers null in the request.
            driverOrderNo = presenter.getDriverMatchInfo()?.driverGuid
            paxOrderNo = presenter.getDriverMatchInfo()?.matchOrder?.journeyId
            // Zero or negative codes leave the request's own receiveProductCode untouched.
            if (presenter.receiveProductCode > 0) {
                receiveProductCode = presenter.receiveProductCode
            }
        }
    )
    hideLoading()

    // A non-empty list wins over every other path, and the function returns once the dialog is set
    // up.
    if (result.isSuccess && result.data?.dialogInfoList.isNullOrEmpty().not()) {
        val reminderDialog = HitchDriverReceiveOrderReminderDialog.show(
            childFragmentManager, (result.data?.dialogInfoList ?: emptyList()) as ArrayList<HitchPeerDialogInfo>, presenter.getDriverMatchInfo()?.matchOrder?.journeyId.orEmpty()
        )
        // Lets the dismiss listener report a close click only when confirm was not pressed first.
        var isConfirm = false
        // 未确认就关闭浮层时上报关闭点击
        reminderDialog.setOnDismissListener(DialogInterface.OnDismissListener {
            if (isConfirm.not()) {
                HitchUbt.trackClickHash(
                    HitchClickUbtLogValues.CLICK_HITCH_RECEIVE_CONFIRM_FLOAT,
                    hashMapOf(
                        Pair("pax_journey_guid", "${presenter.getDriverMatchInfo()?.matchOrder?.journeyId}"),
                        Pair("buttonname", "0")
                    )
                )
            }
        })

        // Type 0 refreshes the rules in place and type 1 opens actionUrl; other types do nothing.
        reminderDialog.setItemClickCallback { dialogInfo ->
            when (dialogInfo.dialogType) {
                0 -> reminderDialog.updateRules()
                1 -> {
                    HitchRouter.with(this@confirmOrderRequest)
                        .url(dialogInfo.actionUrl)
                        .navigate()
                }
            }
        }
        reminderDialog.setConfirmCallback {
            isConfirm = true
            cacheReceiveData = result
            postEvent(HitchDriverCloseReceiveSingleSheetEvent())
            // Each check receives the next step as its callback, so the shop auth check comes
            // last.
            ensureLocationEnable {
                tryShowPedestrianPermission {
                    doCheckShopAuth(result)
                }
            }


        }


        // Never clears the flag; for example, stored false with item types [1, 0] stores true.
        HitchSp.getDataSp().setHasShownExclusiveTips(HitchSp.getDataSp().isHasShownExclusiveTips() || result.data?.dialogInfoList?.firstOrNull { it.dialogType == 0 } != null)


        HitchUbt.trackExposeHash(
            HitchExposeUbtLogValues.EXPOSE_HITCH_RECEIVE_CONFIRM_FLOAT,
            hashMapOf(Pair("pax_journey_guid", "${presenter.getDriverMatchInfo()?.matchOrder?.journeyId}"))
        )

        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_HIGHWAY_ALONE_TIP_DIALOG, Pair("orderId", "${presenter.getDriverMatchInfo()?.matchOrder?.journeyId}"))
        return
    }


    // Also reached when prePeer failed or returned no dialog items.
    if (presenter.isPoolingOrder(cardType) || HitchSp.getDataSp().isHasShownExclusiveTips()) {
        // Anything short of success, dialogType 1 and non-null peer info falls back to
        // refreshPeerState(true).
        if (result.isSuccess && result.data?.dialogType == 1 && result.data?.peerDialogInfo != null) {
            showPeerDialog(result)
            HitchUbt.trackExposeHash(
                HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_PEER_FLOAT,
                hashMapOf(
                    Pair("updatePeerStatus", "1"),
                    Pair("pax_journey_guid", "${presenter.getDriverMatchInfo()?.matchOrder?.journeyId}"),
                    Pair("order_status", "10")
                )
            )
        } else {
            refreshPeerState(true)
        }
    } else {
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS)
        val dialog = HitchAlertDialog
            .createSingleButton()
            .setTitle(getString(R.string.hitch_driver_order_detail_exclusive_tips))
            .setContent(getString(R.string.hitch_driver_order_detail_exclusive_tips_sub))
            .setGravity2(Gravity.CENTER)
            .setPositiveButton(getString(R.string.hitch_driver_order_detail_exclusive_tips_confirm)) {
                postEvent(
                    HitchDriverCloseReceiveSingleSheetEvent()
                )
                HitchUbt.trackClickHashWithOrderId(
                    HitchClickUbtLogValues.CLICK_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS,
                    orderId = presenter.getDriverMatchInfo()?.matchOrder?.journeyId.orEmpty()
                )
                // Confirm refreshes peer state only after location is ensured.
                ensureLocationEnable {
                    refreshPeerState(true)
                }
            }
        dialog.setOnDismissListener {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_PICK_EXCLUSIVE_JOURNEY_TIPS_OUT)
        }
        dialog.show(childFragmentManager)
        // Set right after showing, so later calls take the peer path whether or not confirm was
        // tapped.
        HitchSp.getDataSp().setHasShownExclusiveTips(true)
    }
}

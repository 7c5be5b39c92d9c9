/*
 * Drives the cancel-reason screen for one order held in orderInfo. Each action reads the order's
 * passengerJourneyGuid and type, calls a repository inside a coroutine and reports back through
 * the view. A successful reason submission refreshes listeners, shows a message and closes the
 * screen. The pull-black path tracks clicks and page views around a confirmation dialog before
 * sending the blacklist request for the order's driver.
 */
package com.cytavel.hitch.business.order.cancel.presenter

import android.content.Context

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.cancel.model.api.CancelReasonListRequest
import com.cytavel.hitch.business.model.cancel.model.entity.CancelOrderInfo
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchPassengerRepo
import com.cytavel.hitch.business.model.userpage.model.api.BlackRequest
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.event.UpdateCancelReasonEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchAlertDialog

import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class CancelReasonPresenterImpl(
    var orderInfo: CancelOrderInfo, context: Context, var view: CancelReasonPresenter.View
) : AbstractMustLoginPresenter(context, view), CancelReasonPresenter {


    /**
     * Fetches reasons for this order and cancel type, and shows them only when the response
     * succeeds and carries non-null data.
     */
    override fun loadCancelReasons() {
        view.showLoading()
        coroutine.launch {
            val request = CancelReasonListRequest()
            // A null journey guid is sent as an empty string rather than null, here and in the
            // other reason requests.
            request.paxOrderGuid = orderInfo.passengerJourneyGuid.orEmpty()
            request.cancleType = orderInfo.type

            val response = HitchPassengerRepo.getCancelReasonList(request, callback = this@CancelReasonPresenterImpl)
            // Runs before the success check, so the loading indicator clears on both success and
            // failure.
            view.hideLoading()

            if (response.isSuccess) {
                response.data?.let {
                    view.showCancelReasons(it)
                }
            }
        }
    }

    /**
     * Sends the chosen message and id for this order. On success it broadcasts a refresh, shows a
     * confirmation message and finishes the view.
     */
    override fun submitReason(reasonMsg: String, reasonId: Int) {
        view.showLoading()
        coroutine.launch {
            val response = HitchCommonRepo.updateReason(
                reasonMsg,
                orderInfo.passengerJourneyGuid.orEmpty(),
                orderInfo.type,
                reasonId
            )
            view.hideLoading()

            if (response.isSuccess) {
                // The refresh event and the message are issued before view.finish() closes the
                // screen.
                EventBus.getDefault().post(RefreshEvent(3))
                view.showMessage(getString(R.string.hitch_submit_succ))
                view.finish()
            }
            // Posted whether or not the update succeeded, so subscribers hear of every attempt for
            // this guid and type.
            EventBus.getDefault().post(UpdateCancelReasonEvent(orderInfo.passengerJourneyGuid.orEmpty(), orderInfo.type))
        }
        if (orderInfo.type == 1) {
            when (orderInfo.status) {
                20, 30, null -> {
                }
                else -> {
                }
            }
        } else {
            when (orderInfo.status) {
                20, 30, null -> {
                }
                else -> {
                }
            }
        }
    }

    /**
     * Sends an empty message with a null reasonId on a new CoroutineSupport rather than the
     * presenter's coroutine. It shows no loading and ignores the response, then posts
     * UpdateCancelReasonEvent once updateReason returns.
     */
    override fun submitEmptyReason() {
        CoroutineSupport().launch {
            HitchCommonRepo.updateReason(
                "",
                orderInfo.passengerJourneyGuid.orEmpty(),
                orderInfo.type,
                null
            )
            EventBus.getDefault()
                .post(UpdateCancelReasonEvent(orderInfo.passengerJourneyGuid.orEmpty(), orderInfo.type))
        }
    }

    /**
     * Tracks a click and a page view, then shows a two-button dialog. Each button tracks its own
     * click and dismisses the dialog, and only the positive button goes on to pullBlack. Every
     * tracked event carries search_type "1" and the journey guid.
     */
    override fun showPullBlackDialog() {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_PULL_BLACK,
            "search_type" to "1",
            "pax_journey_guid" to orderInfo.passengerJourneyGuid.orEmpty()
        )
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PULL_BLACK_DIALOG)
        val dialog = HitchAlertDialog.createDoubleButton()
            .setTitle(getString(R.string.hitch_take_driver_black_list))
            .setContent(getString(R.string.hitch_black_list_dialog_content))
            .setPositiveButton(getString(R.string.hitch_confirm_black_list)) {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_CONFIRM_PULL_BLACK,
                    "search_type" to "1",
                    "pax_journey_guid" to orderInfo.passengerJourneyGuid.orEmpty()
                )
                it.dismiss()
                pullBlack()
            }
            .setNegativeButton(getString(R.string.hitch_not_black_list_temporary)) {
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_CONFIRM_CANCEL_PULL_BLACK,
                    "search_type" to "1",
                    "pax_journey_guid" to orderInfo.passengerJourneyGuid.orEmpty()
                )
                it.dismiss()
            }
        // Tracking the page-out in the dismiss listener means it follows the dismiss() that either
        // button calls.
        dialog.setOnDismissListener {
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_OUT_PULL_BLACK_DIALOG,
                "search_type" to "1",
                "pax_journey_guid" to orderInfo.passengerJourneyGuid.orEmpty()
            )
        }
        // The context must be an AppCompatActivity, or this cast throws ClassCastException before
        // the dialog is shown.
        dialog.show((context as AppCompatActivity).supportFragmentManager)

    }

    /**
     * Sends a blacklist request for orderInfo.driverId, tagged with the journey guid as orderId
     * without orEmpty, so a null guid stays null. Loading is shown inside the coroutine, and
     * onPullBlackSuccess is called only when the response succeeds.
     */
    private fun pullBlack() {
        coroutine.launch {
            view.showLoading()
            val request = BlackRequest()
            // 加入黑名单
            request.status = 1
            request.blackUserRole = 2
            request.blackUserNewId = orderInfo.driverId
            request.source = 1
            request.orderId = orderInfo.passengerJourneyGuid
            val response = HitchCommonRepo.black(request, this@CancelReasonPresenterImpl)
            if (response.isSuccess) {
                view.hideLoading()
                view.onPullBlackSuccess()
            }
        }
    }
}

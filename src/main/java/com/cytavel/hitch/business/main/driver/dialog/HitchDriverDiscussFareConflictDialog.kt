/*
 * Shows a dialog listing the driver's conflicting bargain orders and lets the driver withdraw each
 * one that can still be cancelled. The caller stores the conflict data and journey guids with
 * setConflictData before the view is created, because onViewCreated reads them once to fill the
 * subtitle and build one row per order. A row's cancel click runs cancelDiscuss through the
 * dialog's coroutine. On success, the shared order object's cancelStatus is set to 0 and
 * updateCancelButton redraws that button. onResume and onPause report page-in and page-out
 * tracking with the stored guids.
 */
package com.cytavel.hitch.business.main.driver.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.model.driver.HitchDriverCancelBargainRequest
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainConflictResponse
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainConflictResponse.ConflictBargainOrder
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.showToast
import kotlinx.coroutines.launch

class HitchDriverDiscussFareConflictDialog : HitchBaseDialog() {

    /**
     * Stays null until setConflictData runs; if it is still null at view creation, the subtitle is
     * cleared and no rows are added.
     */
    private var conflictResponse: HitchDriverGetBargainConflictResponse? = null
    /**
     * Used only as tracking parameters; it stays empty when setConflictData was never called.
     */
    private var paxJourneyGuid = ""
    private var driverJourneyGuid = ""

    /**
     * The guids come from each order rather than the dialog's fields. It returns true only when
     * the repository reports success, after a toast and a manager refresh. On failure it toasts
     * the server message and returns false, leaving the caller to decide how to redraw.
     */
    private suspend fun cancelDiscuss(
        driverJourneyGuid: String?,
        paxJourneyGuid: String?,
        bargainNo: String?
    ): Boolean {
        val request = HitchDriverCancelBargainRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.paxJourneyGuid = paxJourneyGuid
            this.bargainOrderNo = bargainNo
        }
        val response = HitchDriverRepo.cancelBargain(request)
        return if (response.isSuccess) {
            context?.showToast("撤销成功")
            HitchDriverDiscussFareManager.refresh()
            true
        } else {
            context?.showToast(response.msg)
            false
        }
    }

    /**
     * A cancelStatus of 0 gets the grey cancelled style, and every other value gets the blue
     * cancellable style. The click handler, however, acts only on 1.
     */
    private fun updateCancelButton(
        order: ConflictBargainOrder,
        tvButton: TextView?
    ) {
        if (order.cancelStatus == 0) {
            tvButton?.text = "已取消"
            tvButton?.setTextColor(Color.parseColor("#879099"))
            tvButton?.setBackgroundColor(Color.parseColor("#f8f9fa"))
        } else {
            tvButton?.text = "取消"
            tvButton?.setTextColor(Color.parseColor("#0083ff"))
            tvButton?.setBackgroundResource(R.drawable.hitch_shape_radius_17_stroke_0_5_0083ff)
        }
    }

    /**
     * Only stores the values; it must come before onViewCreated, since the rows are built from
     * them once and not rebuilt on later calls.
     */
    fun setConflictData(
        data: HitchDriverGetBargainConflictResponse,
        paxJourneyGuid: String,
        driverJourneyGuid: String
    ) {
        this.conflictResponse = data
        this.paxJourneyGuid = paxJourneyGuid
        this.driverJourneyGuid = driverJourneyGuid
    }

    override fun getContentViewId(): Int =
        R.layout.hitch_driver_dialog_discuss_fare_conflict

    override fun onPause() {
        super.onPause()
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_OUT_BARGAIN_CONFLICT_AFTER_REPLY_POP,
            "pax_journey_guid" to paxJourneyGuid,
            "driver_journey_guid" to driverJourneyGuid
        )
    }

    override fun onResume() {
        super.onResume()
        setDialogWidth(0.85333335f)
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_BARGAIN_CONFLICT_AFTER_REPLY_POP,
            "pax_journey_guid" to paxJourneyGuid,
            "driver_journey_guid" to driverJourneyGuid
        )
    }

    /**
     * The close icon and the bottom button both just dismiss, without cancelling anything.
     */
    override fun onViewCreated(rootView: View, savedInstanceState: Bundle?) {
        super.onViewCreated(rootView, savedInstanceState)
        view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            dismiss()
        }

        view?.findViewById<TextView>(R.id.tvButton)?.setOnClickListener {
            dismiss()
        }

        view?.findViewById<TextView>(R.id.tvSubTitle)?.text = conflictResponse?.tip

        // Rows are built only while a context is attached. The container is emptied first, so a
        // recreated view does not show duplicate rows.
        context?.let { context ->
            view?.findViewById<LinearLayout>(R.id.llContainer)?.removeAllViews()
            conflictResponse?.conflictBargainOrders?.forEach { order ->
                val llContainer = view?.findViewById<LinearLayout>(R.id.llContainer) ?: return@forEach
                val item =
                    LayoutInflater
                        .from(context)
                        .inflate(
                            R.layout.hitch_item_driver_conflict_bargain_order,
                            null
                        )

                item.findViewById<TextView>(R.id.tvDate)?.text =
                    HitchDateUtils.formatRelativeDateString(order.planArriveTime ?: "")

                // Long names are cut to six characters plus an ellipsis, so "ABCDEFGHIJ" becomes
                // "ABCDEF...", while a six-character name stays whole.
                val start = order.passengerStartAddr?.shortAddr ?: ""
                item.findViewById<TextView>(R.id.tvStartAddress)?.text =
                    if (start.length > 6) "${start.substring(0, 6)}..." else start

                val end = order.passengerEndAddr?.shortAddr ?: ""
                item.findViewById<TextView>(R.id.tvEndAddress)?.text =
                    if (end.length > 6) "${end.substring(0, 6)}..." else end

                val tvButton = item.findViewById<TextView>(R.id.tvButton)
                updateCancelButton(order, tvButton)
                tvButton?.setOnClickListener {
                    // only an order that can still be cancelled reacts to the click
                    if (order.cancelStatus == 1) {
                        // The request runs asynchronously, and the click is tracked straight away
                        // whatever the outcome. If coroutine is null, no request is made, but
                        // tracking still fires.
                        coroutine?.launch {
                            val result = cancelDiscuss(
                                order.driverJourneyGuid,
                                order.paxJourneyGuid,
                                order.bargainOrderNo
                            )
                            if (result) {
                                // This mutates the order held inside conflictResponse, so later
                                // clicks on it are ignored. A failed request leaves the status at
                                // 1, and the driver can retry.
                                order.cancelStatus = 0
                                updateCancelButton(order, tvButton)
                            }
                        }
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_BARGAIN_CONFLICT_AFTER_REPLY_POP_CANCEL_BARGAIN,
                            "bargain_no" to order.bargainOrderNo.orEmpty(),
                            "pax_journey_guid" to order.paxJourneyGuid.orEmpty(),
                            "driver_journey_guid" to order.driverJourneyGuid.orEmpty()
                        )
                    }
                }

                llContainer.addView(
                    item,
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Each row gets a 10dp bottom margin to separate it from the next.
                        bottomMargin = 10.dpToPxInt()
                    })
            }
        }
    }
}

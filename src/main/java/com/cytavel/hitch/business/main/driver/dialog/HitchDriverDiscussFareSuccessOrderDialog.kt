/*
 * Shows a driver, as a full-height bottom sheet, a summary of a bargain that has just been
 * accepted, followed by a list of the driver's other bargains that conflict with it. Each
 * conflicting row has a cancel button. setConflictData must run before the view is created,
 * because onViewCreated reads the stored response only once to fill the views. A cancel tap starts
 * a coroutine that asks HitchDriverRepo to cancel the bargain; on success it marks that row
 * cancelled and refreshes HitchDriverDiscussFareManager. onResume and onPause log page-in and
 * page-out events with the same three ids.
 */
package com.cytavel.hitch.business.main.driver.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.model.driver.HitchDriverCancelBargainRequest
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainConflictResponse
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainConflictResponse.ConflictBargainOrder
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlinx.coroutines.launch

/**
 * 议价成功订单弹窗
 */
class HitchDriverDiscussFareSuccessOrderDialog : HitchBaseDialog() {
    /**
     * When this is null, onViewCreated only wires the close and order listeners, and the layout's
     * default content stays in place.
     */
    private var conflictData: HitchDriverGetBargainConflictResponse? = null
    /**
     * The three ids start empty; onOrderClick does nothing unless both journey guids are
     * non-empty, and tracking sends them unchanged.
     */
    private var paxJourneyGuid: String = ""
    private var driverJourneyGuid: String = ""
    private var bargainOrderNo: String = ""
    
    override fun getContentViewId() =
        R.layout.hitch_driver_dialog_discuss_fare_success_order

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet() = true

    /**
     * Only stores values, so calling this after the view exists does not update views that are
     * already bound.
     */
    fun setConflictData(data: HitchDriverGetBargainConflictResponse, paxJourneyGuid: String, driverJourneyGuid: String, bargainOrderNo: String) {
        this.conflictData = data
        this.paxJourneyGuid = paxJourneyGuid
        this.driverJourneyGuid = driverJourneyGuid
        this.bargainOrderNo = bargainOrderNo
    }
    
    /**
     * Runs on every pause, so a dialog that is paused and resumed several times logs several
     * page-in/page-out pairs.
     */
    override fun onPause() {
        super.onPause()
        HitchUbt.trackPageOut(
            HitchPageOutUbtLogValues.PAGE_OUT_BARGAIN_ACCEPTED_POP,
            "pax_journey_guid" to paxJourneyGuid,
            "driver_journey_guid" to driverJourneyGuid,
            "bargain_no" to bargainOrderNo
        )
    }
    
    override fun onResume() {
        super.onResume()
        // A peek height equal to the screen height makes the collapsed sheet show its full content
        // instead of a partial strip.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
        
        HitchUbt.trackPage(
            HitchPageUbtLogValues.PAGE_BARGAIN_ACCEPTED_POP,
            "pax_journey_guid" to paxJourneyGuid,
            "driver_journey_guid" to driverJourneyGuid,
            "bargain_no" to bargainOrderNo
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener { onCloseClick(it) }
        view.findViewById<ConstraintLayout>(R.id.clOrder)
            ?.setOnClickListener { onOrderClick(it) }

        conflictData?.let {
            view.findViewById<TextView>(R.id.tvDate)?.text = HitchDateUtils.formatTimeOfDayLabel(it.driverStartTime ?: "")
            view.findViewById<TextView>(R.id.tvStartAddress)?.text = it.passengerStartAddr?.shortAddr
            view.findViewById<TextView>(R.id.tvEndAddress)?.text = it.passengerEndAddr?.shortAddr
            view.findViewById<TextView>(R.id.tvPeopleCount)?.text = context?.getString(R.string.hitch_people_count_with_unit, "${it.passengerCount ?: 0}")
            // comfortType 1 takes precedence, so an order with comfortType 1 and isCarPool 1 shows
            // the comfortable label; isCarPool is checked only after that.
            view.findViewById<TextView>(R.id.tvPoolType)?.text =
                if (it.comfortType == 1) context?.getString(R.string.hitch_carpool_comfortable)
                else if (it.isCarPool == 1) context?.getString(R.string.hitch_pooling_text_new)
                else context?.getString(R.string.hitch_no_pooling_text_new)
            view.findViewById<TextView>(R.id.tvDiscussFarePrice)?.text = it.driverBargainPrice?.formatMoney()
            // When driverProFarePrice is null, the amount is empty and only the prefix and unit
            // remain.
            view.findViewById<TextView>(R.id.tvOriginalPrice)?.text = "原价" + "${it.driverProFarePrice?.formatMoney() ?: ""}元"
            view.findViewById<TextView>(R.id.tvConflict)?.text = it.tip

            // This return leaves onViewCreated itself, so without a context or container the
            // conflict section's visibility is left as the layout defines it.
            val context = context?:return
            val container = view.findViewById<LinearLayout>(R.id.llContainer)?:return
            // Clears earlier rows so binding again does not add the same conflicts twice.
            container.removeAllViews()
            val conflictBargainOrders = it.conflictBargainOrders
            // A null or empty list hides the divider, the tip text and the container together.
            if (conflictBargainOrders.isNullOrEmpty()) {
                view.findViewById<View>(R.id.vSplit)?.makeGone()
                view.findViewById<TextView>(R.id.tvConflict)?.makeGone()
                view.findViewById<LinearLayout>(R.id.llContainer)?.makeGone()
                return
            } else {
                view.findViewById<View>(R.id.vSplit)?.makeVisible()
                view.findViewById<TextView>(R.id.tvConflict)?.makeVisible()
                view.findViewById<LinearLayout>(R.id.llContainer)?.makeVisible()
            }
            for (bargain in conflictBargainOrders) {
                // Inflated with no parent, so the row gets no layout params from its root;
                // explicit ones are supplied at addView.
                val item = LayoutInflater.from(context).inflate(R.layout.hitch_item_driver_conflict_bargain_order, null)

                item.findViewById<TextView>(R.id.tvDate)?.text =
                    HitchDateUtils.formatRelativeDateString(bargain.planArriveTime ?: "")

                // Addresses longer than 7 characters are truncated with an ellipsis
                val startAddress = bargain.passengerStartAddr?.shortAddr ?: ""
                // For example, a 10-character address "ABCDEFGHIJ" becomes "ABCDEFG...", while a
                // 7-character one is shown unchanged.
                item.findViewById<TextView>(R.id.tvStartAddress)?.text =
                    if (startAddress.length > 7) startAddress.substring(0, 7) + "..." else startAddress
                val endAddress = bargain.passengerEndAddr?.shortAddr ?: ""
                item.findViewById<TextView>(R.id.tvEndAddress)?.text =
                    if (endAddress.length > 7) endAddress.substring(0, 7) + "..." else endAddress

                val tvButton = item.findViewById<TextView>(R.id.tvButton)
                // Inside the click lambda, it is the clicked view, and it is passed on as the
                // anchor.
                tvButton?.let {
                    bindCancelButton(bargain, tvButton)
                    tvButton.setOnClickListener { onCancelBargainClick(bargain, tvButton, it) }
                }
                val lpParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // Leaves a 10dp gap below each row.
                lpParams.bottomMargin = 10.dpToPxInt()
                container.addView(item, lpParams)

                // One exposure event per conflicting row, sent each time the view is bound.
                HitchUbt.trackExpose(
                    HitchExposeUbtLogValues.EXPOSE_CONFLICT_BARGAIN_JOURNEY,
                    "bargain_no" to (bargain.bargainOrderNo ?: ""),
                    "pax_journey_guid" to (bargain.paxJourneyGuid ?: ""),
                    "driver_journey_guid" to (bargain.driverJourneyGuid ?: "")
                )
            }
        }
    }

    /**
     * cancelStatus 0 is drawn as already cancelled, in grey with the cancelled text. Any other
     * value gets the blue outlined cancel style, although only 1 reacts to taps.
     */
    private fun bindCancelButton(item: ConflictBargainOrder, view: TextView?) {
        if (item.cancelStatus == 0) {
            view?.text = context?.getString(R.string.hitch_order_canceled)
            view?.setTextColor(Color.parseColor("#879099"))
            view?.setBackgroundColor(Color.parseColor("#f8f9fa"))
        } else {
            view?.text = context?.getString(R.string.hitch_cancel)
            view?.setTextColor(Color.parseColor("#0083ff"))
            view?.setBackgroundResource(R.drawable.hitch_shape_radius_17_stroke_0_5_0083ff)
        }
    }

    /**
     * Acts only when cancelStatus is 1. The click is tracked at once, without waiting for the
     * request, and it is still tracked if coroutine is null and nothing is launched.
     */
    private fun onCancelBargainClick(item: ConflictBargainOrder, view: TextView, anchor: View) {
        if (item.cancelStatus == 1) {
            coroutine?.launch {
                val cancelResult = cancelDiscuss(item.driverJourneyGuid, item.paxJourneyGuid, item.bargainOrderNo)
                if (cancelResult) {
                    // Changes the shared row object, so a second tap now sees 0 and is ignored,
                    // and the button is redrawn as cancelled.
                    item.cancelStatus = 0
                    bindCancelButton(item, view)
                }
            }
            
            HitchUbt.trackClick(
                HitchClickUbtLogValues.CLICK_BARGAIN_ACCEPTED_POP_CANCEL_BARGAIN,
                "bargain_no" to (item.bargainOrderNo ?: ""),
                "pax_journey_guid" to (item.paxJourneyGuid ?: ""),
                "driver_journey_guid" to (item.driverJourneyGuid ?: "")
            )
        }
    }

    /**
     * Returns true only when the repo reports success. Either way a toast is shown if a context is
     * still attached: a fixed message on success, or the server's msg on failure.
     */
    private suspend fun cancelDiscuss(
        driverJourneyGuid: String?, paxJourneyGuid: String?, bargainOrderNo: String?
    ): Boolean {
        val request = HitchDriverCancelBargainRequest().apply {
            this.driverJourneyGuid = driverJourneyGuid
            this.paxJourneyGuid = paxJourneyGuid
            this.bargainOrderNo = bargainOrderNo
        }
        val cancelResult = HitchDriverRepo.cancelBargain(request)
        if (cancelResult.isSuccess){
            context?.let {
                showToast(it, "撤销成功")
            }

            // Refreshes the bargain state held by the manager, but only after a successful cancel.
            HitchDriverDiscussFareManager.refresh()
            return true
        }else {
            context?.let {
                showToast(it, cancelResult.msg)
            }
            return false
        }
    }

    /**
     * Opens the order detail for the accepted bargain and then dismisses; with a missing guid or
     * no context, the tap does nothing.
     */
    private fun onOrderClick(view: View?) {
        if (paxJourneyGuid.isNotEmpty() && driverJourneyGuid.isNotEmpty()) {
            context?.let {
                HitchOrderDetailDriverActivity.startByPassengerGuid(it, paxJourneyGuid, driverJourneyGuid)
                dismiss()
            }
        }
    }

    private fun onCloseClick(view: View?) {
        dismiss()
    }

}

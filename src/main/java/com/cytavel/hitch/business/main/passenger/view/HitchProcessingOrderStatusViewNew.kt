/*
 * Shows a rounded-top card for a passenger's ongoing hitch orders. With exactly one order it shows
 * a status title, a time label, start and end addresses, and a tap that opens matching, a driver
 * list or order detail. With any other count it shows a count title, and a tap opens a dialog
 * listing the orders. setProcessingOrder is the entry point: it sets visibility, texts and the
 * arrow margin, then for a single order calls setSingleOrderInfo. That method fits the two address
 * labels into the width the address container measured in its last layout pass.
 */
package com.cytavel.hitch.business.main.passenger.view

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.Group
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.express.business.config.ExpressConstantConfig
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.adapter.HitchProcessingOrderAdapterNew
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.UbtOrderInfo
import com.cytavel.hitch.business.match.HitchMatchPaxManager
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.widget.cornerlayout.RCRelativeLayout
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.security.widget.getSp
import com.cytavel.vehicle.wrapper.JsonWrapper
import kotlinx.coroutines.launch

class HitchProcessingOrderStatusViewNew @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RCRelativeLayout(context, attrs, defStyleAttr) {


    /**
     * Inflates the layout into this view itself and rounds only the top corners, by 12dp.
     */
    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_processing_order_status_new, this)
        val dp12 = dpToPxInt(12)
        setTopLeftRadius(dp12)
        setTopRightRadius(dp12)
    }


    /**
     * Uses measuredWidth, which is zero before the first measure pass. Available width is
     * container width minus arrow width minus 8dp, for example 600 - 40 - 24 = 536 px.
     */
    private fun setSingleOrderInfo(order: PassengerProcessingInfo) {
        val totalSpaceW = this.findViewById<ConstraintLayout>(R.id.addressContainer)?.measuredWidth?:0
        val arrowWidth = this.findViewById<ImageView>(R.id.ivOrderArrow)?.measuredWidth?:0
        val startEndPointSpaceW = totalSpaceW - arrowWidth - dpToPxInt(8)

        // Text widths are estimated with a separate 12sp paint, not the TextViews' own paint. The
        // estimate matches what is drawn only when the labels render at 12sp.
        val textPaint = TextPaint().apply {
            textSize = getSp(12)
        }
        // The city is passed as shown only when the two city codes differ. Two null codes compare
        // equal.
        val isShowCity = order.startPosition?.cityCode != order.endPosition?.cityCode
        this.findViewById<TextView>(R.id.tvStartAddress)?.let {
            it.setCityAddress(isShowCity, order.startPosition?.cityName, order.startPosition?.shortAddr)
        }
        this.findViewById<TextView>(R.id.tvEndAddress)?.let {
            it.setCityAddress(isShowCity, order.endPosition?.cityName, order.endPosition?.shortAddr)
        }

        // The label text is read back after setCityAddress, so the measured string is exactly what
        // that call put into each view.
        val startAddress = this.findViewById<TextView>(R.id.tvStartAddress)?.text
        val startAddressTextWidth = textPaint.measureText(startAddress.toString()).toInt()
        val endAddress = this.findViewById<TextView>(R.id.tvEndAddress)?.text
        val endAddressTextWidth = textPaint.measureText(endAddress.toString()).toInt()

        // 起终点地址总宽度超出可用宽度时，限制过长一侧的最大宽度
        val container = this.findViewById<ConstraintLayout>(R.id.addressContainer)
        container?.let { cl ->
            val constraintSet = ConstraintSet().apply {
                // clone copies the container's current constraints; earlier max widths are
                // cleared below before any new cap is set.
                clone(cl)
            }
            // The view can be bound again with new orders, so caps from a previous order must not
            // carry over.
            constraintSet.constrainMaxWidth(R.id.tvStartAddress, 0)
            constraintSet.constrainMaxWidth(R.id.tvEndAddress, 0)
            // Example with 536 available: 300 + 300 = 600 > 536, so averageWidth is 268 and both
            // labels are capped at 268. With 400 + 100 = 500, nothing is capped.
            val needEllipsis = startAddressTextWidth + endAddressTextWidth > startEndPointSpaceW
            if (needEllipsis) {
                val averageWidth = startEndPointSpaceW / 2
                val startNeedEllipsis = startAddressTextWidth > averageWidth
                val endNeedEllipsis = endAddressTextWidth > averageWidth
                if (startNeedEllipsis && endNeedEllipsis) {
                    this.findViewById<TextView>(R.id.tvStartAddress)?.let {
                        constraintSet.constrainMaxWidth(it.id, averageWidth)
                    }
                    this.findViewById<TextView>(R.id.tvEndAddress)?.let {
                        constraintSet.constrainMaxWidth(it.id, averageWidth)
                    }
                } else {
                    // Once the total exceeds the space, at least one side must exceed the floored
                    // half, so exactly one branch here runs. Example: 450 + 150 caps the start
                    // label at 536 - 150 = 386 and leaves the end label uncapped.
                    when {
                        startNeedEllipsis -> {
                            this.findViewById<TextView>(R.id.tvStartAddress)?.let {
                                constraintSet.constrainMaxWidth(it.id, startEndPointSpaceW - endAddressTextWidth)
                            }
                        }
                        endNeedEllipsis -> {
                            this.findViewById<TextView>(R.id.tvEndAddress)?.let {
                                constraintSet.constrainMaxWidth(it.id, startEndPointSpaceW - startAddressTextWidth)
                            }
                        }
                    }
                }
            }
            // Writes the edited constraints back to the container, which then lays out again with
            // the new maximum widths.
            constraintSet.applyTo(cl)
        }
    }

    /**
     * Any list size other than one, including zero, takes the multi-order branch, which shows the
     * size in its title.
     */
    fun setProcessingOrder(orderList: MutableList<PassengerProcessingInfo>, entrance: Int) {
        if (orderList.size == 1) {
            val order = orderList[0]
            // A lone order in this exact state hides the whole card. It returns before the texts
            // and click listener are rebound, so the previous listener stays attached.
            if (order.status == 60 && order.hasPostPay == 0 && !order.highwayOrder) {
                this.visibility = GONE
                return
            }
            this.visibility = VISIBLE
            // The multi-order branch hides these views, so they must be shown again when the same
            // view switches back to a single order.
            this.findViewById<Group>(R.id.addressConstraint)?.makeVisible()
            this.findViewById<TextView>(R.id.tvDate)?.makeVisible()
            // This title and date choice only lasts in the journeyType 2 / instantType 4 path. In
            // the other path, the code below sets tvDate and tvDate2 visibility again.
            if (!order.fusionDiffPayPublishText.isNullOrEmpty()) {
                this.findViewById<TextView>(R.id.tvOrderTitle)?.text = order.fusionDiffPayPublishText
                this.findViewById<TextView>(R.id.tvDate)?.makeGone()
                this.findViewById<TextView>(R.id.tvDate2)?.makeVisible()
            } else {
                this.findViewById<TextView>(R.id.tvOrderTitle)?.text = HitchProcessingOrderAdapterNew.buildStatusText(order, this.context)
                this.findViewById<TextView>(R.id.tvDate)?.makeVisible()
                this.findViewById<TextView>(R.id.tvDate2)?.makeGone()
            }
            // The arrow sits 30dp from the top for one order and 16dp for several. Assigning
            // layoutParams back makes the view apply the changed margin.
            val params = (this.findViewById<ImageView>(R.id.ivOrderArrow)?.layoutParams as? ConstraintLayout.LayoutParams)
            if (params != null) {
                params.topMargin = dpToPxInt(30)
                this.findViewById<ImageView>(R.id.ivOrderArrow)?.layoutParams = params
            }
            val isUnsetSearch = order.status == 10

            // For this journey and instant type, a status below 50 shows a fixed label instead of
            // a time. Otherwise it shows onBoardTime converted to a string and formatted.
            if (order.journeyType == 2 && order.instantType == 4) {
                if (order.status < 50) {
                    this.findViewById<TextView>(R.id.tvDate)?.text = "立即取件"
                } else {
                    this.findViewById<TextView>(R.id.tvDate)?.text = HitchDateUtils.formatTimeOfDayLabel(order.onBoardTime.toString())
                }
            } else {

                // The time range is used only for status 10 when both planned bounds are positive.
                // A null bound counts as 0, so a missing bound falls back to the planStartTime
                // label.
                val time = if (isUnsetSearch && (order.startPlanStartTime ?: 0L) > 0L && (order.endPlanStartTime ?: 0L) > 0L) {
                    if (order.departureSoon) {
                        "今天" + " " + "尽快出发"
                    } else {
                        // 显示计划出发时间范围
                        HitchDateUtils.formatTimeRange(order.startPlanStartTime ?: 0L, order.endPlanStartTime ?: 0L)
                    }
                } else {
                    HitchDateUtils.formatTimeOfDayLabel(order.planStartTime)
                }
                // For a highway order with its own title, tvDate becomes invisible rather than
                // gone, so it keeps its layout space. tvDate2 carries the time, and titleText
                // replaces whichever title was set above.
                if (order.highwayOrder && !order.titleText.isNullOrEmpty()) {
                    this.findViewById<TextView>(R.id.tvDate)?.makeInvisible()
                    this.findViewById<TextView>(R.id.tvDate2)?.makeVisible()
                    this.findViewById<TextView>(R.id.tvOrderTitle)?.text = order.titleText

                    this.findViewById<TextView>(R.id.tvDate2)?.text = time
                } else{
                    this.findViewById<TextView>(R.id.tvDate)?.makeVisible()
                    this.findViewById<TextView>(R.id.tvDate2)?.makeGone()
                    this.findViewById<TextView>(R.id.tvDate)?.text = time
                }
            }
            // Runs after all texts are set, because it measures the final address strings.
            setSingleOrderInfo(order)

            // Every call replaces the listener, so a tap always acts on the order from the most
            // recent bind.
            this.findViewById<ConstraintLayout>(R.id.llRoot).setOnClickListener {
                runNoQuickClick{
                    // journeyType 2 opens either the driver list or the order detail. journeyType
                    // 1 logs the click and then opens matching or detail. Any other journeyType
                    // does nothing on tap.
                    if(order.journeyType == 2){
                        if(order.status == 10){
                            ExpressConstantConfig.openDriverList(context, order.orderGuid)
                        }else{
                            ExpressConstantConfig.openOrderDetail(context, order.orderGuid)
                        }
                    }else if(order.journeyType == 1) {
                        // Logging happens only when JsonWrapper returns a non-null JSON string.
                        // The navigation below runs either way.
                        JsonWrapper.toJson(UbtOrderInfo(orderId = order.orderGuid, status = order.status.toString()))?.let {
                            HitchUbt.trackClick(
                                HitchClickUbtLogValues.CLICK_PAX_NEW_GOING_ORDER,
                                "orderInfo" to it)
                        }
                        if(order.status == 10){
                            // Each status-10 tap launches the match call in a coroutine on a newly
                            // created CoroutineSupport.
                            CoroutineSupport().launch {
                                HitchMatchPaxManager.openPassengerMatch(context, order.orderGuid, journeyType = order.journeyType)
                            }
                        }else{
                            HitchOrderDetailPassengerActivityHelper.openOrderDetail(context, order.orderGuid, order.status, 201)
                        }
                    }
                }
            }

        } else {
            // The card is always shown in this branch, even for an empty list.
            this.visibility = VISIBLE
            this.findViewById<Group>(R.id.addressConstraint)?.makeGone()
            this.findViewById<TextView>(R.id.tvDate)?.makeGone()
            this.findViewById<TextView>(R.id.tvDate2)?.makeGone()
            this.findViewById<TextView>(R.id.tvOrderTitle).text = context.getString(R.string.hitch_passenger_many_order_on_going, orderList.size)
            val params = (this.findViewById<ImageView>(R.id.ivOrderArrow)?.layoutParams as? ConstraintLayout.LayoutParams)
            if (params != null) {
                params.topMargin = dpToPxInt(16)
                this.findViewById<ImageView>(R.id.ivOrderArrow)?.layoutParams = params
            }
            this.findViewById<ConstraintLayout>(R.id.llRoot).setOnClickListener {
                runNoQuickClick{
                    // The cast requires the caller's list to be an ArrayList at runtime. The same
                    // list object is both logged and passed to the dialog.
                    val list = orderList as ArrayList<PassengerProcessingInfo>
                    JsonWrapper.toJson(list.map { UbtOrderInfo(orderId = it.orderGuid, status = it.status.toString()) })?.let {
                        HitchUbt.trackClick(
                            HitchClickUbtLogValues.CLICK_PAX_NEW_GOING_ORDER,
                            "orderInfo" to it)
                    }

                    val dialog = HitchProcessingOrderDialogNew.newInstance(list, entrance)
                    // Showing the dialog requires this view's context to be an AppCompatActivity,
                    // whose supportFragmentManager hosts the dialog.
                    dialog.show((context as AppCompatActivity).supportFragmentManager)
                }
            }
        }
    }

}

/*
 * Builds a confirmation dialog for a driver's pooled order, showing the total income, one row per
 * passenger journey and a tip line at the bottom. newInstance puts a DriverOrderDetail into the
 * arguments Bundle, and onCreate reads it back into orderDetail. onViewCreated then wires the
 * close button and calls updateViews, which fills in the total and adds one inflated row per
 * journey. Each row shows a name, a seat count or goods type, a relative start time, a fare and a
 * list of extra earnings. onResume sets the dialog margin each time the dialog resumes.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.bundleOf
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.widget.HMUIPriceTextView

class DriverConfirmPoolingDialog : HitchBaseDialog() {
    companion object {
        private const val DATA_KEY = "key_data"

        /**
         * Lazy companion values are computed on first access and then shared by every instance of
         * the dialog.
         */
        val colorOrange by lazy {
            parseColor("#FFFE5D00")
        }
        val colorGrey by lazy {
            parseColor("#FF879099")
        }
        /**
         * This 28dp size, converted to pixels, is the margin that onResume passes to
         * setDialogMargin.
         */
        val dp28 by lazy {
            dpToPxInt(28.0)
        }


        fun newInstance(data: DriverOrderDetail): DriverConfirmPoolingDialog {
            return DriverConfirmPoolingDialog().apply {
                // The detail is stored as a Serializable under DATA_KEY, and onCreate reads it
                // back with the same key.
                arguments = bundleOf(DATA_KEY to data)
            }
        }
    }

    private var orderDetail: DriverOrderDetail? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_driver_confirm_pooling

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null when there are no arguments or the value has another type. In
        // that case updateViews adds no rows and shows the grey tip.
        orderDetail = arguments?.getSerializable(DATA_KEY) as? DriverOrderDetail
    }

    override fun onResume() {
        super.onResume()
        setDialogMargin(dp28)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (this.view?.findViewById<View>(R.id.ivClose) as IconFontTextView).setOnClickListener {
            dismiss()
        }
        updateViews()
    }

    private fun updateViews() {
        //总价
        orderDetail?.run {
            view?.findViewById<HMUIPriceTextView>(R.id.tvTotalAmount)?.let {
                it.text = (driverTotalPrice?.formatMoney() ?: "")
            }
            paxJourneys.forEach {
                // When contentLayout is not found, return@forEach skips only this journey and
                // moves on to the next one.
                val contentLayout = view?.findViewById<LinearLayout>(R.id.contentLayout) ?: return@forEach
                val contentView = LayoutInflater.from(context)
                    .inflate(
                        R.layout.hitch_confirm_pooling_item_layout, contentLayout, false
                    )
                contentView?.findViewById<TextView>(R.id.nameTV)?.run {
                    text = it.name
                }
                contentView?.findViewById<TextView>(R.id.numTV)?.run {
                    // journeyType 2 shows the goods type name instead of a head count. Other
                    // journeys show at least 1, so a passengerCount of 0 is displayed as "1人".
                    text = if (it.journeyType == 2) {
                        it.goodsInfo?.goodsTypeName ?: ""
                    } else {
                        "${Math.max(it.passengerCount, 1)}人"
                    }
                }

                contentView?.findViewById<TextView>(R.id.dateTV)?.run {
                    text = HitchDateUtils.formatRelativeDateString(it.planStartTime)
                }

                contentView?.findViewById<TextView>(R.id.tvTotalAmount)?.run {
                    text =
                        (it.priceInfo?.paxTotalPrice?.formatMoney() ?: "")
                }

                // Each pair holds a label and an amount. The reward row adds bounty and
                // freeCommissionPrice, with null counted as 0, so bounty 300 and a null
                // freeCommissionPrice give 300. The filter drops rows whose amount is null or not
                // positive, or whose label is null or empty. That is what lets the map use !! on
                // the amount.
                listOf(
                    it.priceInfo?.valueAddedPriceText to it.priceInfo?.valueAddedPrice,
                    "车主券奖励" to it.priceInfo?.driverDiscount,
                    "拼单奖励金" to (it.priceInfo?.bounty ?: 0) + (it.priceInfo?.freeCommissionPrice ?: 0),
                    "感谢费" to it.priceInfo?.thanksFee,
                    "节假日服务费" to it.priceInfo?.driverHolidayServiceFee
                ).filter { priceData ->
                    (priceData.second ?: 0) > 0 && !priceData.first.isNullOrEmpty()
                }.map { priceData ->
                    priceData.first to priceData.second!!.formatMoney()
                }.run {
                    contentView?.findViewById<LinearLayout>(R.id.bountyLayout)?.let { layout ->
                        forEach { pair ->
                            LayoutInflater.from(layout.context)
                                .inflate(R.layout.hitch_layout_item_bounty, layout, false)
                                .apply {
                                    findViewById<TextView>(R.id.title)?.text = pair.first
                                    findViewById<TextView>(R.id.price)?.text = pair.second
                                }.also { view ->
                                    layout.addView(
                                        view,
                                        LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            ViewGroup.LayoutParams.WRAP_CONTENT
                                        )
                                    )
                                }
                        }
                        // The extras container is hidden when no pair passes the filter, so
                        // journeys without extras show no empty block.
                        layout.visibility = if (isEmpty()) View.GONE else View.VISIBLE
                    }
                }

                // Each row is added only after its extras are filled in, and rows appear in the
                // same order as paxJourneys.
                contentLayout.addView(
                    contentView, LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
        // peerStatus 为 2：已备注有同行人员
        when (orderDetail?.peerStatus) {
            // A null orderDetail or any other peerStatus falls through to the grey "预计总收入" tip.
            2 -> {
                view?.findViewById<TextView>(R.id.tipsTv)?.run {
                    setTextColor(colorOrange)
                    text = "已备注有同行人员，将按照拼成价结算"
                }
            }
            else -> {
                view?.findViewById<TextView>(R.id.tipsTv)?.run {
                    setTextColor(colorGrey)
                    text = "预计总收入"
                }
            }
        }
    }
}

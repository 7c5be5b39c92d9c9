/*
 * Shows an order's journey summary in one of two states: folded, a single start-to-end line, or
 * expanded, with separate addresses, start time, passenger count and price lines. The init block
 * inflates the layout and caches the child views, and the two arrow icons flip `isExpand`. Every
 * change, whether an arrow click or `bindData`, goes through `updateUI`, which redraws the current
 * state from the stored `orderDetail`. Addresses get a city prefix only when the start and end
 * city codes differ.
 */
package com.cytavel.business.productcenter.waiting.taxi.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.business.productcenter.waiting.taxi.data.model.AggTaxiFusionOrderDetailResult
import com.cytavel.hellobikeatlas.R
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.setVisible
import com.cytavel.support.kotlin.extensions.show

class AggTaxiFusionOrderJourneyInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private lateinit var ivArrowDown: ImageView
    private lateinit var ivArrowUp: ImageView
    private lateinit var llFold: LinearLayout
    private lateinit var llPrice: LinearLayout
    private lateinit var rlExpand: RelativeLayout
    private lateinit var tvEndAddress: TextView
    private lateinit var tvPaxCount: TextView
    private lateinit var tvPrice: TextView
    private lateinit var tvStartAddress: TextView
    private lateinit var tvStartAndEndAddress: TextView
    private lateinit var tvStartTime: TextView

    /**
     * Starts false, so the first `bindData` draws the folded state.
     */
    private var isExpand = false

    private var orderDetail: AggTaxiFusionOrderDetailResult? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pc_agg_taxi_layout_fusion_order_journey_info, this)
        ivArrowDown = findViewById(R.id.ivArrowDown)
        ivArrowUp = findViewById(R.id.ivArrowUp)
        llFold = findViewById(R.id.llFold)
        llPrice = findViewById(R.id.llPrice)
        rlExpand = findViewById(R.id.rlExpand)
        tvEndAddress = findViewById(R.id.tvEndAddress)
        tvPaxCount = findViewById(R.id.tvPaxCount)
        tvPrice = findViewById(R.id.tvPrice)
        tvStartAddress = findViewById(R.id.tvStartAddress)
        tvStartAndEndAddress = findViewById(R.id.tvStartAndEndAddress)
        tvStartTime = findViewById(R.id.tvStartTime)
        initView()
    }

    /**
     * Cross-city example: city "A" with shortAddr "B" gives "A·B"; within one city only "B" is
     * returned.
     */
    private fun endAddress(): String? {
        return if (isCrossCity()) {
            "${orderDetail?.endPosition?.cityName}·${orderDetail?.endPosition?.shortAddr}"
        } else {
            orderDetail?.endPosition?.shortAddr
        }
    }

    private fun initView() {
        // Clicks only set the state and redraw; the content itself still comes from the last
        // `bindData`.
        ivArrowDown.setOnClickListener {
            isExpand = true
            updateUI()
        }
        ivArrowUp.setOnClickListener {
            isExpand = false
            updateUI()
        }
    }

    private fun isCrossCity(): Boolean {
        // The nullable codes are compared directly, so two null codes count as the same city,
        // while a null code against a real one counts as cross-city.
        return orderDetail?.startPosition?.cityCode != orderDetail?.endPosition?.cityCode
    }

    private fun startAddress(): String? {
        return if (isCrossCity()) {
            "${orderDetail?.startPosition?.cityName}·${orderDetail?.startPosition?.shortAddr}"
        } else {
            orderDetail?.startPosition?.shortAddr
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUI() {
        if (isExpand) {
            llFold.hide()
            rlExpand.show()
            tvStartAddress.text = startAddress()
            tvEndAddress.text = endAddress()
            // Only the first SKU's time is shown, and it is null when the list is null or empty.
            tvStartTime.text = orderDetail?.waitMatchSkuInfo?.skuInfoList?.firstOrNull()?.skuTimeDesc
            // A null count hides the label instead of showing empty text; a count of 2 shows "2人".
            orderDetail?.waitMatchSkuInfo?.passengerCount?.toInt()?.let {
                tvPaxCount.show()
                tvPaxCount.text = "${it}人"
            } ?: run {
                tvPaxCount.hide()
            }
            // One price line per SKU that has a price description
            val text = StringBuilder()
            // For SKUs with price descriptions "a", null and "b", the text becomes "a\nb": nulls
            // are skipped without leaving a blank line, and separators go only between entries.
            orderDetail?.waitMatchSkuInfo?.skuInfoList?.forEach {
                val str = it.skuPriceDesc
                if (str != null) {
                    if (text.isNotEmpty()) {
                        text.append("\n")
                    }
                    text.append(str)
                }
            }
            tvPrice.text = text
            // The price row is hidden when no SKU has a price, including when the list is null.
            llPrice.setVisible(text.isNotEmpty())
        } else {
            rlExpand.hide()
            llFold.show()
            // The folded line joins both addresses, for example "A·B - C·D" across cities.
            tvStartAndEndAddress.text = "${startAddress()} - ${endAddress()}"
        }
    }

    /**
     * This replaces the stored order and redraws it in the current fold state; `isExpand` is not
     * reset.
     */
    fun bindData(orderDetail: AggTaxiFusionOrderDetailResult) {
        this.orderDetail = orderDetail
        updateUI()
    }
}

/*
 * Displays one pooled trip order as a card. Each constructor sets fixed padding and a background
 * and inflates the card's child layout into itself. refresh then copies a PoolOrder's title,
 * labels, date, seat count, price, checked state and addresses into those children. The label row
 * is rebuilt only when a hash of the labels and icon URL differs from the one kept in the row's
 * tag. On every draw, ruler recomputes the start address width cap from rulerView, so the cap
 * follows the latest layout.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.view

import android.content.Context
import android.graphics.Canvas
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.details.newdriver.pre.ui.state.HitchDriverPrePoolListUIState
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.support.kotlin.extensions.visibleOrGone
import com.cytavel.vehicle.ui.richtextview.RichTextView

class HitchPoolRecommendCard : ConstraintLayout {

    /**
     * Pixel sizes are computed once, on first use, and shared by every card.
     */
    companion object {
        private val dp16 by lazy { dpToPxInt(16) }
        private val dp6 by lazy { dpToPxInt(6) }
        private val dp20 by lazy { dpToPxInt(20) }
        private val dp4 by lazy { dpToPxInt(4) }
    }

    /**
     * All three constructors repeat the same setup, so a change to padding, background or layout
     * must be made in each of them.
     */
    constructor(context: Context) : super(context) {
        setPadding(dp16, dp16, dp4, dp20)
        setBackgroundResource(R.drawable.hitch_bg_driver_pool_recommond)
        LayoutInflater.from(context).inflate(R.layout.hitch_item_match_driver_pool_recommond3, this, true)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        setPadding(dp16, dp16, dp4, dp20)
        setBackgroundResource(R.drawable.hitch_bg_driver_pool_recommond)
        LayoutInflater.from(context).inflate(R.layout.hitch_item_match_driver_pool_recommond3, this, true)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setPadding(dp16, dp16, dp4, dp20)
        setBackgroundResource(R.drawable.hitch_bg_driver_pool_recommond)
        LayoutInflater.from(context).inflate(R.layout.hitch_item_match_driver_pool_recommond3, this, true)
    }

    /**
     * 根据 rulerView 的宽度限制起点地址的最大宽度
     */
    private fun ruler() {
        val rulerView = findViewById<View>(R.id.rulerView)
        val rulerViewWidth = rulerView?.width ?: 0

        // Before the first layout pass the width is 0, so the method returns and the next draw
        // tries again.
        if (0 == rulerViewWidth) {
            return
        }

        val dividerAddr = findViewById<ImageView>(R.id.dividerAddr)
        val dividerAddrWidth = dividerAddr?.width ?: 0
        // The two addresses split the space left beside the divider equally. For example, a 600 px
        // ruler with a 40 px divider gives (600 - 40) / 2 = 280 px.
        val maxWidth = (rulerViewWidth - dividerAddrWidth) / 2
        val startAddr = findViewById<TextView>(R.id.startAddr)
        // The width is set only when it changes, because setting maxWidth requests a new layout
        // and would otherwise trigger another draw and layout on every frame.
        if (null != startAddr && maxWidth != startAddr.maxWidth) {
            findViewById<TextView>(R.id.startAddr)?.maxWidth = maxWidth
        }
    }

    /**
     * A ViewGroup calls onDraw only when it draws something. The background set in the
     * constructors makes this happen, so ruler runs on each draw using the widths from the last
     * layout.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        ruler()
    }

    fun refresh(
        data: HitchDriverPrePoolListUIState.PoolOrder
    ) {
        findViewById<RichTextView?>(R.id.title)?.setRichText(data.title)

        val llLabels = findViewById<LinearLayout?>(R.id.llLabels)
        if (null != llLabels) {
            val lables = data.labels
            val valueAddedIconUrl = data.valueAddedIconUrl
            val showLabels = !lables.isNullOrEmpty() || !valueAddedIconUrl.isNullOrEmpty()
            llLabels.visibleOrGone(showLabels)
            // A null list or URL adds 0 to the hash. Binding the same data again therefore keeps
            // the existing label views instead of rebuilding them.
            val hashCode = (lables?.hashCode() ?: 0) + (valueAddedIconUrl?.hashCode() ?: 0)
            if (llLabels.tag != hashCode) {
                llLabels.tag = hashCode
                llLabels.removeAllViews()
                // The icon is added first at a fixed 54 by 18 dp, so it always comes before the
                // text labels.
                valueAddedIconUrl?.let {
                    val context = llLabels.context
                    llLabels.addView(
                        ImageView(context).apply {
                            loadImageUrl(it)
                        },
                        LinearLayout.LayoutParams(dpToPxInt(54), dpToPxInt(18)).apply {
                            marginStart = dp6
                        }
                    )
                }
                lables?.forEach {
                    llLabels.addView(
                        RichTextView(llLabels.context).apply {
                            setRichText(it)
                        },
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        ).apply {
                            marginStart = dp6
                        }
                    )
                }
            }
        }
        findViewById<TextView?>(R.id.tvDate)?.text = data.date
        findViewById<TextView?>(R.id.tvNum)?.text = data.peopleCount
        findViewById<TextView?>(R.id.tvPrice)?.text = data.price
        // A null checked value shows the unselected box.
        findViewById<ImageView?>(R.id.ivSelected)?.setImageResource(
            if (data.checked == true) R.drawable.hitch_ic_checkbox_select else R.drawable.hitch_ic_checkbox_unselect
        )
        findViewById<TextView?>(R.id.startAddr)?.text = data.startAddr
        findViewById<TextView?>(R.id.endAddr)?.text = data.endAddr
        // The flag group is hidden when peopleCount is null or empty.
        findViewById<Group>(R.id.flagGroup)?.visibleOrGone(!TextUtils.isEmpty(data.peopleCount))
    }
}

/*
 * A drop-down filter panel for picking one order category from up to four rows: all, hitch,
 * express and economic. The layout is inflated in init with the all-orders row shown as selected.
 * A tap on a row moves the highlight from the previous row to the tapped one, hides the panel, and
 * sends the Callback a type array from getRemainingTypes plus the row's label. setMultiOrderType
 * sets which rows are shown and which mode value later goes to getRemainingTypes, while rootClick
 * and startTranslation handle dismissal and the entry animation.
 */
package com.cytavel.hitch.business.match.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.slideInFromAbove
import com.cytavel.hitchplatform.utils.getRemainingTypes
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

class HitchMatchOrderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defResId: Int = 0)
    : LinearLayout(context, attrs, defResId), View.OnClickListener {

    /**
     * Mode value passed as the second argument to getRemainingTypes; it stays 1 until
     * setMultiOrderType is called.
     */
    private var multiOrderType = 1
    /**
     * Label and icon of the currently selected row; onClick un-highlights these before pointing
     * them at the tapped row, so they must always reference the same row.
     */
    var preTextView: TextView? = null
    var preImageView: ImageView? = null
    /**
     * Filters out rapid repeated taps before any selection state changes.
     */
    private lateinit var doubleTap: DoubleTapCheck

    /**
     * While this is null, row taps change nothing: no highlight moves and the panel stays open.
     */
    var orderCallback: Callback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.hitch_view_match_header_order, this)
        preTextView = findViewById(R.id.tvAllOrders)
        preTextView?.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
        preTextView?.paint?.isFakeBoldText = true

        preImageView = findViewById(R.id.ivAllOrders)
        preImageView?.makeVisible()

        val rlAllOrders = findViewById<RelativeLayout>(R.id.rlAllOrders)
        // A grey background marks the selected row and white marks the others, matching the
        // initial all-orders selection.
        rlAllOrders.setBackgroundColor(Color.parseColor("#f8f8f9"))

        setListener()

        doubleTap = DoubleTapCheck()
    }

    private fun setListener() {
        findViewById<RelativeLayout>(R.id.rlAllOrders).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlOrderHitch).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlOrderExpress).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.rlOrderEconomic).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Returns early when the check reports a repeated tap, so a quick double tap selects only
        // once.
        if (!doubleTap.isNotDoubleTap()) return
        val callback = orderCallback
        // The four rows registered in setListener are the only RelativeLayouts wired to this
        // listener.
        if (callback != null && v is RelativeLayout) {
            // Each row must hold its label TextView as child 0 and its icon ImageView as child 1;
            // any other child order throws ClassCastException here.
            val tv = v.getChildAt(0) as TextView
            val iv = v.getChildAt(1) as ImageView

            preTextView?.setTextColor(getContextColor(context, R.color.hitch_color_ff333333))
            preTextView?.paint?.isFakeBoldText = false

            tv.setTextColor(getContextColor(context, R.color.hitch_color_0b82f1))
            tv.paint.isFakeBoldText = true
            preTextView = tv

            preImageView?.makeGone()
            iv.makeVisible()
            preImageView = iv

            // The panel hides before the callback runs, so the callback sees it already gone.
            makeGone()

            // The first getRemainingTypes argument identifies the row: 0 all, 1 hitch, 2 express,
            // 3 economic. Each branch also repaints all four backgrounds so only the tapped row
            // stays grey.
            when {
                v == findViewById<RelativeLayout>(R.id.rlAllOrders) -> {
                    callback.selectOrderType(getRemainingTypes(0, multiOrderType), tv.text.toString())
                    findViewById<RelativeLayout>(R.id.rlAllOrders).setBackgroundColor(Color.parseColor("#f8f8f9"))
                    findViewById<RelativeLayout>(R.id.rlOrderHitch).setBackgroundColor(Color.parseColor("#ffffff"))
                    findViewById<RelativeLayout>(R.id.rlOrderExpress).setBackgroundColor(Color.parseColor("#ffffff"))
                    findViewById<RelativeLayout>(R.id.rlOrderEconomic).setBackgroundColor(Color.parseColor("#ffffff"))
                }
                v == findViewById<RelativeLayout>(R.id.rlOrderHitch) -> {
                    callback.selectOrderType(getRemainingTypes(1, multiOrderType), tv.text.toString())

                    findViewById<RelativeLayout>(R.id.rlOrderHitch).setBackgroundColor(Color.parseColor("#f8f8f9"))
                    findViewById<RelativeLayout>(R.id.rlAllOrders).setBackgroundColor(Color.parseColor("#ffffff"))
                    findViewById<RelativeLayout>(R.id.rlOrderExpress).setBackgroundColor(Color.parseColor("#ffffff"))
                    findViewById<RelativeLayout>(R.id.rlOrderEconomic).setBackgroundColor(Color.parseColor("#ffffff"))

                }
                v == findViewById<RelativeLayout>(R.id.rlOrderExpress) -> {
                    callback.selectOrderType(getRemainingTypes(2, multiOrderType), tv.text.toString())
                    findViewById<RelativeLayout>(R.id.rlOrderExpress).setBackgroundColor(Color.parseColor("#f8f8f9"))
                    findViewById<RelativeLayout>(R.id.rlOrderHitch).setBackgroundColor(Color.parseColor("#ffffff"))
                    findViewById<RelativeLayout>(R.id.rlAllOrders).setBackgroundColor(Color.parseColor("#ffffff"))
                    findViewById<RelativeLayout>(R.id.rlOrderEconomic).setBackgroundColor(Color.parseColor("#ffffff"))

                }
                v == findViewById<RelativeLayout>(R.id.rlOrderEconomic) -> {
                    callback.selectOrderType(getRemainingTypes(3, multiOrderType), tv.text.toString())
                    findViewById<RelativeLayout>(R.id.rlOrderEconomic).setBackgroundColor(Color.parseColor("#f8f8f9"))
                    findViewById<RelativeLayout>(R.id.rlOrderHitch).setBackgroundColor(Color.parseColor("#ffffff"))
                    findViewById<RelativeLayout>(R.id.rlAllOrders).setBackgroundColor(Color.parseColor("#ffffff"))
                    findViewById<RelativeLayout>(R.id.rlOrderExpress).setBackgroundColor(Color.parseColor("#ffffff"))
                }
            }
        }
    }

    interface Callback {
        fun selectOrderType(typeArray: IntArray, typeText: String)
    }

    /**
     * 点击非订单区域
     */
    fun rootClick(action: () -> Unit): HitchMatchOrderView {
        // Sets the listener on the root view; row taps are consumed by the rows' own listeners, so
        // only taps outside them hide the panel and run action. Returns this for chaining.
        this.setOnClickListener {
            this.makeGone()
            action()
        }
        return this
    }

    /**
     * Mode 3 leaves the all and hitch rows, with the hitch label set to "顺风车". Any other value
     * also shows the economic row and labels hitch "预约单". The express row is hidden in both cases.
     */
    fun setMultiOrderType(mulitOrderType: Int) {
        this.multiOrderType = mulitOrderType
        when (mulitOrderType) {
            3 -> {
                findViewById<RelativeLayout>(R.id.rlOrderEconomic).makeGone()
                findViewById<RelativeLayout>(R.id.rlOrderExpress).makeGone()
                findViewById<TextView>(R.id.tvOrderHitch).text = "顺风车"
            }
            else -> {
                findViewById<RelativeLayout>(R.id.rlOrderEconomic).makeVisible()
                findViewById<RelativeLayout>(R.id.rlOrderExpress).makeGone()
                findViewById<TextView>(R.id.tvOrderHitch).text = "预约单"
            }
        }

    }

    /**
     * Animates only the inner llAllOrders list, not the root view, so the area around the rows
     * does not slide.
     */
    fun startTranslation() {
        findViewById<LinearLayout>(R.id.llAllOrders).slideInFromAbove()
    }
}

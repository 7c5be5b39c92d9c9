/*
 * Horizontal price row inflated from one fixed layout, with two display modes chosen by which
 * refresh overload is called. The detail overload shows the pool-price text and divider ahead of
 * the price type, amount and unit. The short overload hides those two and shows only type, amount
 * and a caller-chosen unit. Views are looked up by id on every call, and missing ones are skipped
 * through safe calls.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.vehicle.ui.widget.HMUIPriceTextView

class HitchSkuPriceView : LinearLayout {
    constructor(context: Context) : super(context) {
        orientation = LinearLayout.HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_price, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = LinearLayout.HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_price, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.HORIZONTAL
        LayoutInflater.from(context).inflate(R.layout.hitch_layout_price, this)
    }

    /**
     * Shows every price view, including the pool-price text and the divider. The unit is always
     * the fixed literal here, unlike the other overload.
     */
    fun refresh(detail: CharSequence, priceType: String, price: String) {
        findViewById<TextView>(R.id.tvPoolPrice)?.setVisibleOrGone(true)
        findViewById<View>(R.id.division)?.setVisibleOrGone(true)
        findViewById<TextView>(R.id.tvPoolPrice)?.text = detail
        findViewById<TextView>(R.id.tvPriceType)?.setVisibleOrGone(true)
        findViewById<HMUIPriceTextView>(R.id.tvPrice)?.setVisibleOrGone(true)
        findViewById<TextView>(R.id.tvPriceUnit)?.setVisibleOrGone(true)
        findViewById<TextView>(R.id.tvPriceType)?.text = priceType
        findViewById<HMUIPriceTextView>(R.id.tvPrice)?.text = price
        findViewById<TextView>(R.id.tvPriceUnit)?.text = "元"
    }

    /**
     * The unit defaults to the same literal the detail overload uses. Pool-price and divider are
     * hidden, so a row previously shown in detail mode collapses back.
     */
    fun refresh(priceType: String, price: String, priceUnit: String = "元") {
        findViewById<TextView>(R.id.tvPoolPrice)?.setVisibleOrGone(false)
        findViewById<View>(R.id.division)?.setVisibleOrGone(false)
        findViewById<TextView>(R.id.tvPriceType)?.setVisibleOrGone(true)
        findViewById<HMUIPriceTextView>(R.id.tvPrice)?.setVisibleOrGone(true)
        findViewById<TextView>(R.id.tvPriceUnit)?.setVisibleOrGone(true)
        findViewById<TextView>(R.id.tvPriceType)?.text = priceType
        findViewById<HMUIPriceTextView>(R.id.tvPrice)?.text = price
        findViewById<TextView>(R.id.tvPriceUnit)?.text = priceUnit
    }

    /**
     * A null listener hides the detail icon. The wrapper reads the listener through a safe call,
     * so passing null after a real listener leaves clicks doing nothing.
     */
    fun setPriceDetailClick(clickListener: View.OnClickListener?) {
        findViewById<ImageView>(R.id.iVPriceDetail)?.setVisibleOrGone(clickListener != null)
        findViewById<ImageView>(R.id.iVPriceDetail)?.setOnClickListener { clickListener?.onClick(it) }
    }
}

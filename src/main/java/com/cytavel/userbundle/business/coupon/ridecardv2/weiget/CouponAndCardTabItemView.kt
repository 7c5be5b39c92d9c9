/*
 * Single tab label view: it inflates its layout into itself and exposes setData to change the
 * label text and weight.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.weiget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView

import com.cytavel.hellobikeatlas.R

/**
 * @Description: 骑行卡tab项view
 */
class CouponAndCardTabItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var tabTextView: TextView? = null

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.user_coupon_and_card_tab_item, this, true)
        tabTextView = findViewById(R.id.CACTabItemTv)
    }

    /**
     * Selection is shown only through the text and typeface passed here; a null text leaves the
     * label empty.
     */
    fun setData(text: String?, typeface: Typeface) {
        tabTextView?.text = text
        tabTextView?.typeface = typeface
    }
}

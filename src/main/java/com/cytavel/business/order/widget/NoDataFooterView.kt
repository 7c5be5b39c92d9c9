package com.cytavel.business.order.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.getViewColor
import com.cytavel.support.kotlin.extensions.getViewString
import com.cytavel.support.kotlin.extensions.visible

/** The footer of the order list's rows (OrderFragmentV2). */
typealias OrderNoDataFooterView = NoDataFooterView

class NoDataFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, footText:String? = null) :
    AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        textSize = 12f
        // -1 is MATCH_PARENT, so the footer spans the full width.
        val param = ViewGroup.LayoutParams(-1, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Adds 20dp of padding above and below the centered text.
        setPadding(0, DeviceUtil.dp2px(context, 20f), 0, DeviceUtil.dp2px(context, 20f))
        // Only a null footText falls back to the no-order string; an empty string is shown as is.
        text = footText ?: getViewString(R.string.user_order_list_no_order)
        setTextColor(getViewColor(R.color.text_color_999999))
        gravity = Gravity.CENTER
        layoutParams = param
    }

    /** An empty text hides the footer; clickable marks a footer that loads more when tapped. */
    fun setFooterText(footText: String?, clickable: Boolean = false) {
        text = footText
        isClickable = clickable
        visible(!footText.isNullOrEmpty())
    }

    /** The text at the end of the list; the no-order text where there is none. */
    fun showEnd(endText: String?) = setFooterText(endText ?: getViewString(R.string.user_order_list_no_order))
}

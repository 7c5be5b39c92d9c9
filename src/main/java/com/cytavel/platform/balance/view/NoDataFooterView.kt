/*
 * Builds a centered grey footer text for lists with no more data. It uses 12sp text, 20dp of
 * vertical padding and full-width, wrap-height layout params. The text is footText when given,
 * otherwise a default no-data string. Only the four-argument constructor can pass footText, so an
 * instance inflated from XML always shows the default.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.support.kotlin.extensions.getViewColor
import com.cytavel.support.kotlin.extensions.getViewString

class NoDataFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, footText: String? = null) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        this.setTextSize(12f)
        val layoutParams: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // Only top and bottom padding are set. Horizontal centering comes from gravity and the
        // full-width params.
        this.setPadding(0, DeviceUtil.dp2px(context, 20F), 0, DeviceUtil.dp2px(context, 20F))
        this.text = footText ?: getViewString(R.string.pb_common_list_no_data)
        this.setTextColor(getViewColor(R.color.pb_color_879099))
        this.gravity = Gravity.CENTER
        this.layoutParams = layoutParams
    }

}

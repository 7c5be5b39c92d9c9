/*
 * Inflates the address bubble layout into this LinearLayout and offers two setters, one to change
 * the label and one to show or hide the arrow. Each setter looks up tvBubble or ivArrow again on
 * every call, so nothing is cached between calls.
 */
package com.cytavel.hitch.business.base.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible

/**
 * 地点标点泡泡
 */
class AddressMarkerAndBubbleView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.hitch_view_map_address_marker_bubble, this)
    }

    fun setArrowVisible(isVisible: Boolean) {
        if (isVisible) findViewById<ImageView>(R.id.ivArrow).makeVisible() else findViewById<ImageView>(R.id.ivArrow).makeGone()
    }

    fun setText(name: CharSequence) {
        findViewById<TextView>(R.id.tvBubble).text = name
    }
}

package com.cytavel.userbundle.business.unreadmessage.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/**
 * A tab's unread badge: style 0 shows the count (99+ above 99), style 1 only a dot. Hidden when
 * the count is 0.
 */
class MessageCountDotView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var showStyle = 0
    private var count = 0
    private val dot = GradientDrawable().apply {
        shape = GradientDrawable.RECTANGLE
        cornerRadius = 100f
        setColor(Color.RED)
    }

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        textSize = 10f
        background = dot
        visibility = View.GONE
    }

    fun setShowStyle(style: Int) {
        showStyle = style
        update()
    }

    fun setMsgCount(num: Int) {
        count = num
        update()
    }

    fun setMsgCountColor(color: Int) {
        dot.setColor(color)
    }

    private fun update() {
        visibility = if (count > 0) View.VISIBLE else View.GONE
        text = if (showStyle == 1) "" else if (count > 99) "99+" else count.toString()
        val size = (if (showStyle == 1) 8 else 16) * resources.displayMetrics.density
        minWidth = size.toInt()
        minHeight = size.toInt()
    }
}

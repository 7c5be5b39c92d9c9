package com.cytavel.platform.balance.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R

/**
 * One row that shows the messages in turn, scrolling up to the next every few seconds; a tap
 * reports the message shown, and each message reports when it comes into view.
 */
class MarqueeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewFlipper(context, attrs) {

    interface MarqueeViewListener {
        fun onItemClick(index: Int)

        fun onItemShow(index: Int)
    }

    private var listener: MarqueeViewListener? = null

    init {
        flipInterval = 3000
        setInAnimation(context, R.anim.flipper_in_bottom)
        setOutAnimation(context, R.anim.flipper_out_top)
    }

    /** Shows [messages] from the first; more than one scroll in turn. */
    fun setDataAndScroll(messages: List<String?>?, listener: MarqueeViewListener) {
        release()
        this.listener = listener
        messages.orEmpty().forEachIndexed { index, message ->
            addView(TextView(context).apply {
                text = message
                gravity = Gravity.CENTER_VERTICAL
                maxLines = 1
                ellipsize = TextUtils.TruncateAt.END
                setTextColor(ContextCompat.getColor(context, R.color.pb_color_242729))
                setOnClickListener { this@MarqueeView.listener?.onItemClick(index) }
            })
        }
        if (childCount == 0) return
        listener.onItemShow(0)
        if (childCount > 1) startFlipping()
    }

    override fun setDisplayedChild(whichChild: Int) {
        super.setDisplayedChild(whichChild)
        if (childCount > 0) listener?.onItemShow(displayedChild)
    }

    /** Stops scrolling and drops the messages and the listener. */
    fun release() {
        stopFlipping()
        listener = null
        removeAllViews()
    }
}

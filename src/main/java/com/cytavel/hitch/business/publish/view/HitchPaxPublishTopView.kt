/*
 * Header bar for the passenger publish screen that inflates its own layout, forwards back and
 * close button taps to listeners supplied later through setOnClick, and shows address text.
 * refresh(progress) fades the content and shadow, rotates the back button and swaps it for the
 * close button as progress goes from 0 to 1.
 */
package com.cytavel.hitch.business.publish.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.runNoQuickClick

class HitchPaxPublishTopView : ConstraintLayout {

    /**
     * Each constructor calls initView exactly once, so the layout and click wiring are set up
     * however the view is created.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    /**
     * Null until setOnClick is called; a tap before that does nothing.
     */
    private var mBackOnClickListener: OnClickListener? = null
    private var mCloseOnClickListener: OnClickListener? = null

    private fun initView() {
        LayoutInflater.from(context)
            .inflate(R.layout.hitch_pax_publish_top_layout, this)
        // The listener field is read at tap time, so setOnClick may be called after construction
        // and later calls replace earlier ones.
        findViewById<ImageView>(R.id.topBackButton)?.setOnClickListener {
            runNoQuickClick {
                mBackOnClickListener?.onClick(it)
            }
        }
        findViewById<ImageView>(R.id.topCloseButton)?.setOnClickListener {
            runNoQuickClick {
                mCloseOnClickListener?.onClick(it)
            }
        }
    }

    /**
     * Example: progress 0.5 gives alpha 0.5, visible content and shadow, back button rotated -45
     * degrees and shown, close hidden. At 0.99 the back button hides and close shows. At 0.01 or
     * below, content and shadow are invisible.
     */
    fun refresh(progress: Float) {
        findViewById<ConstraintLayout>(R.id.topContentLayout)?.alpha = progress
        findViewById<ConstraintLayout>(R.id.topContentLayout)?.visibility = if (progress > 0.01F && progress <= 1F) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.topShadowBg)?.alpha = progress
        findViewById<ImageView>(R.id.topShadowBg)?.visibility = if (progress > 0.01F && progress <= 1F) View.VISIBLE else View.INVISIBLE
        findViewById<ImageView>(R.id.topBackButton)?.rotation = -90 * progress
        findViewById<ImageView>(R.id.topBackButton)?.visibility =
            if (progress >= 0.98) View.INVISIBLE else View.VISIBLE
        findViewById<ImageView>(R.id.topCloseButton)?.visibility =
            if (progress >= 0.98) View.VISIBLE else View.INVISIBLE
    }

    data class HitchPaxPublishTopState(
        val startAddr: String,
        val endAddr: String
    )

    /**
     * Sets only the two address texts; progress-driven styling is left as it is.
     */
    fun refresh(state: HitchPaxPublishTopState) {
        findViewById<TextView>(R.id.topStartAddrTV)?.text = state.startAddr
        findViewById<TextView>(R.id.topEndAddrTV)?.text = state.endAddr
    }

    fun setOnClick(
        backOnClickListener: OnClickListener?,
        closeOnClickListener: OnClickListener?
    ) {
        mBackOnClickListener = backOnClickListener
        mCloseOnClickListener = closeOnClickListener
    }
}

/*
 * Customizes the base anchor view into a white bubble style by restyling views that the superclass
 * already provides. Each constructor runs the superclass constructor first and then initStyle, so
 * clBubble, tvBubble and ivBubbleCorner must exist by then. initStyle sets the background, text
 * margins and colour, applies business type "1" and hides the corner image. setBizType limits the
 * bubble text width by type, and showBubble and hideBubble attach fade animations before
 * delegating to the superclass.
 */
package com.cytavel.vehiclemap.component.anchor

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.vehicle.ui.utils.dp2px

class VehicleAnchorWhite : VehicleAnchor {
    constructor(context: Context) : super(context) {
        initStyle()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initStyle()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initStyle()
    }

    /**
     * Kotlin runs this initializer after the superclass constructor and before any secondary
     * constructor body, so initStyle sees the value.
     */
    private val displayDensity = Resources.getSystem().displayMetrics.density

    override fun getBubbleMargin(): Int {
        return 8
    }

    private fun initStyle() {
        findViewById<ConstraintLayout>(R.id.clBubble).setBackgroundResource(R.drawable.bg_anchor_bubble_white)
        findViewById<TextView>(R.id.tvBubble).apply {
            val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
            // Converts dp to pixels. At density 3.0, 8 becomes 24 px and 14 becomes 42 px, and
            // toInt drops any fraction.
            layoutParams.topMargin = (8 * displayDensity).toInt()
            layoutParams.bottomMargin = (8 * displayDensity).toInt()
            layoutParams.marginStart = (14 * displayDensity).toInt()
            // goneEndMargin is used instead of marginEnd only when the view's end constraint
            // target is GONE.
            layoutParams.goneEndMargin = (14 * displayDensity).toInt()
            layoutParams.marginEnd = (0 * displayDensity).toInt()
            // Reassigning the params makes the view pick up the changed margins.
            this.layoutParams = layoutParams
        }
        findViewById<TextView>(R.id.tvBubble).textSize = 12f
        findViewById<TextView>(R.id.tvBubble).setTextColor(Color.parseColor("#2C364A"))
        // Goes through the override below, so the text starts with the 99/100 dp width limit of
        // type "1".
        setBizType("1")
        findViewById<ImageView>(R.id.ivBubbleCorner).visibility = View.GONE
    }

    override fun hideBubble() {
        // The fade is attached before the superclass changes the bubble, so the animation is in
        // place for that change.
        findViewById<ConstraintLayout>(R.id.clBubble).animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        super.hideBubble()
    }

    override fun setBizType(type: String) {
        super.setBizType(type)
        // Any type other than "1" or "2" only reaches the superclass and leaves the current width
        // limits unchanged.
        when(type) {
            "1" -> {
                findViewById<TextView>(R.id.tvBubble).apply {
                    val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
                    // matchConstraintMaxWidth caps the width when it is set by constraints, and
                    // maxWidth caps the TextView when it sizes itself, so both are set.
                    layoutParams.matchConstraintMaxWidth = 99.dp2px()
                    this.layoutParams = layoutParams
                    maxWidth = 100.dp2px()
                }
            }

            "2" -> {
                findViewById<TextView>(R.id.tvBubble).apply {
                    val layoutParams = this.layoutParams as ConstraintLayout.LayoutParams
                    layoutParams.matchConstraintMaxWidth = 193.dp2px()
                    this.layoutParams = layoutParams
                    maxWidth = 194.dp2px()
                }
            }
        }
    }

    override fun showBubble(text: CharSequence, desc: CharSequence?) {
        findViewById<ConstraintLayout>(R.id.clBubble).animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        super.showBubble(text, desc)
    }
}

/*
 * A card that renders a driver growth model. With no data it hides itself. Otherwise it sizes a
 * progress bar from the score ratio, fills five rich-text views and recolours several
 * GradientDrawable backgrounds from colour strings. The layout is inflated into the card once, so
 * refresh only looks views up by id. Each lookup is null-safe, so a missing id just skips that
 * step.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitchplatform.utils.makeInvisible
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.parseColor
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehicle.ui.richtextview.TextClickLink

class HitchDriverGrowCardView : LinearLayout {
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
     * All three constructors call this, so the orientation, background and child views exist
     * before refresh runs.
     */
    private fun initView() {
        orientation = VERTICAL
        setBackgroundResource(R.drawable.hitch_driver_grow_card_bg)
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_grow_card_layout, this)
    }

    fun refresh(
        data: DriverOrderDetail.DriverGrowthModel? = null,
        clickAction: (clickCode: String, clickLink: TextClickLink) -> Unit
    ) {
        // The card is hidden before the early return, so a card that was showing disappears when
        // later given null. GONE also frees its space.
        visibility = if (data != null) View.VISIBLE else View.GONE
        if (data == null) return

        // The width percent is set only when the progress view sits in a ConstraintLayout.
        findViewById<View>(R.id.topProgress)?.layoutParams?.apply {
            if (this is ConstraintLayout.LayoutParams) {
                // Example: driverScore 30 and currentGradeScore 120 give 0.25. A score above the
                // grade clamps to 1 and a negative ratio clamps to 0. A grade of 0 gives 0 instead
                // of dividing by zero.
                matchConstraintPercentWidth = if (data.currentGradeScore != 0f) {
                    (data.driverScore.toFloat() / data.currentGradeScore.toFloat()).coerceAtLeast(0f).coerceAtMost(1f)
                } else {
                    0f
                }
            }
        }

        // Only the icon text receives clickAction, so taps on the other texts are not passed back.
        findViewById<RichTextView>(R.id.topTitleImage)?.setRichText(data.gradeIconRichData, null, clickAction)
        findViewById<RichTextView>(R.id.topProgressText)?.setRichText(data.scoreTextRichData)
        findViewById<RichTextView>(R.id.bottomTitle)?.setRichText(data.mainTitleTextRichData)
        findViewById<RichTextView>(R.id.bottomSubTitle)?.setRichText(data.subTitleTextRichData)
        findViewById<RichTextView>(R.id.bottomScoreText)?.setRichText(data.addScoreTextRichData)
        // At max level the progress layout is made invisible but keeps its space. Every other
        // value shows it and applies the colours.
        when(data.maxLevel) {
            true -> {
                findViewById<ConstraintLayout>(R.id.topProgressLayout)?.makeInvisible()
            }
            else -> {
                findViewById<ConstraintLayout>(R.id.topProgressLayout)?.makeVisible()
                data.progressBgColor?.also {
                    val mColorInt = it.parseColor()
                    // A result of 0 counts as unparsable, so a fully transparent black colour can
                    // never be applied here.
                    if (mColorInt != 0) {
                        (findViewById<ConstraintLayout>(R.id.topProgressLayout)?.background as? GradientDrawable)?.setColor(mColorInt)
                    }
                }
                // Colours that parse to 0 are dropped. The gradient is set only when at least one
                // remains and the background is a GradientDrawable; a single colour is a plain fill.
                data.progressColor.map { it.parseColor() }.filter { it != 0 }.apply {
                    if (this@apply.isNotEmpty()) {
                        (findViewById<View>(R.id.topProgress)?.background as? GradientDrawable)?.also {
                            it.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                            if (this@apply.size == 1) {
                                it.setColor(this@apply[0])
                            } else {
                                it.colors = this@apply.toIntArray()
                            }
                        }
                    }
                }
            }
        }

        // Recolours the card's own background with a top-left to bottom-right gradient. This
        // covers a GradientDrawable background and a LayerDrawable whose second layer is one.
        data.backgroundColors.map { it.parseColor() }.filter { it != 0 }.apply {
            if (this.isNotEmpty()) {
                (background as? GradientDrawable)?.also {
                    it.orientation = GradientDrawable.Orientation.TL_BR
                    if (this.size == 1) {
                        it.setColor(this[0])
                    } else {
                        it.colors = this.toIntArray()
                    }
                }
                // the layer at index 1 may not exist
                ((background as? LayerDrawable)?.let {
                    // Any exception yields null, so the cast fails and the background is left
                    // unchanged.
                    try {
                        it.getDrawable(1)
                    } catch (e: Throwable) {
                        null
                    }
                } as? GradientDrawable)?.also {
                    it.orientation = GradientDrawable.Orientation.TL_BR
                    if (this.size == 1) {
                        it.setColor(this[0])
                    } else {
                        it.colors = this.toIntArray()
                    }
                }
            }
        }

        // These colours go through ColorParser.colorParse instead of parseColor, and results of 0
        // are still dropped.
        data.detailBackgroundColors.map { ColorParser.colorParse(it) }.filter { it != 0 }.apply {
            if (this.isNotEmpty()) {
                (findViewById<ConstraintLayout>(R.id.bottomLayout)?.background as? GradientDrawable)?.also {
                    it.orientation = GradientDrawable.Orientation.TL_BR
                    if (this.size == 1) {
                        it.setColor(this[0])
                    } else {
                        it.colors = this.toIntArray()
                    }
                }
            }
        }

        // Requests a redraw so the drawables changed in place are shown.
        invalidate()
    }
}

/*
 * A text view that builds its own state-dependent background and text colors from XML attributes
 * and can draw an outline around its text. The init block reads the styled attributes into the
 * color and radius properties. It then builds three GradientDrawables (enabled, enabled and
 * pressed, disabled) into a StateListDrawable background and a matching ColorStateList for the
 * text. Later calls to the property setters update those same drawables in place. When the stroke
 * width is above zero, onDraw paints the text twice: first an outline pass in the stroke color,
 * then a normal fill pass.
 */
package com.cytavel.map.sctx.widget

import android.R.attr.state_enabled
import android.R.attr.state_pressed
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.hellobikeatlas.R
import kotlin.math.max

class HLSCTXTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    //enable状态的 drawable
    private var enabledDrawable: GradientDrawable? = null

    //enable && pressed 状态的drawable
    private var enabledPressedDrawable: GradientDrawable? = null

    //disbale 状态的 drawable
    private var disabledDrawable: GradientDrawable? = null

    //左上圆角
    private var topLeftCornerRadius = 0f

    //右上圆角
    private var topRightCornerRadius = 0f

    //左下圆角
    private var bottomLeftCornerRadius = 0f

    //右下圆角
    private var bottomRightCornerRadius = 0f

    //描边线宽
    private var strokeWidth : Float = 0f

    //描边颜色
    private var strokeColor : Int = -0x1


    var bgColor = 0
        set(value) {
            field = value
            // The drawable is null until configTextViewBackground runs, so during init this only
            // stores the value, and the background built afterwards picks it up.
            enabledDrawable?.setColor(value)
        }

    var pressedBgColor = 0
        set(value) {
            field = value
            enabledPressedDrawable?.setColor(value)
        }

    var disabledBgColor = 0
        set(value) {
            field = value
            disabledDrawable?.setColor(value)
        }

    var txtColor = 0
        set(value) {
            field = value
            // Every change to a text color rebuilds the whole ColorStateList from the three
            // current values.
            configTextViewColors()
        }

    var txtPressedColor = 0
        set(value) {
            field = value
            configTextViewColors()
        }

    var txtDisabledColor = 0
        set(value) {
            field = value
            configTextViewColors()
        }

    var cornerRadius = 0f
        set(value) {
            field = value
            enabledDrawable?.setCornerRadius(value)
            enabledPressedDrawable?.setCornerRadius(cornerRadius)
            disabledDrawable?.setCornerRadius(cornerRadius)
        }

    init {
        // Indices into R.styleable.HLSCTXTextView
        context.obtainStyledAttributes(attrs, R.styleable.HLSCTXTextView).run {
            // Reads by raw index into the styleable array, so each index's meaning depends on the
            // order of the generated array. Colors default to transparent, which is 0 and so
            // counts as unset in configTextViewColors.
            bgColor = getColor(0, Color.TRANSPARENT)
            pressedBgColor = getColor(5, Color.TRANSPARENT)
            disabledBgColor = getColor(4, Color.TRANSPARENT)
            txtColor = getColor(10, Color.TRANSPARENT)
            txtPressedColor = getColor(12, Color.TRANSPARENT)
            txtDisabledColor = getColor(11, Color.TRANSPARENT)

            // Negative dimensions are clamped to 0, and a cornerRadius of 0 later selects the
            // per-corner radii instead.
            cornerRadius = max(getDimension(3, 0f), 0f)
            topLeftCornerRadius = max(getDimension(8, 0f), 0f)
            topRightCornerRadius = max(getDimension(9, 0f), 0f)
            bottomLeftCornerRadius = max(getDimension(1, 0f), 0f)
            bottomRightCornerRadius = max(getDimension(2, 0f), 0f)

            // Not clamped; any value of 0 or less skips the outline pass in onDraw.
            strokeWidth = getDimension(7, 0f)
            strokeColor = getColor(6, -0x1)

            recycle()
        }

        // Must follow the attribute reads, because each drawable copies the current colors and
        // radii when it is created.
        configTextViewBackground()
        configTextViewColors()
    }

    private fun configTextViewBackground() {
        val stateList = StateListDrawable()
        // The int passed is only a key for the color choice in setDrawableBgColor, not a state
        // applied to the drawable; -state_enabled selects the disabled color.
        enabledDrawable = generateBackgroundDrawable(state_enabled)
        enabledPressedDrawable = generateBackgroundDrawable(state_pressed)
        disabledDrawable = generateBackgroundDrawable(-state_enabled)
        // The three state sets (enabled and unpressed, enabled and pressed, not enabled) do not
        // overlap, so exactly one matches any view state.
        stateList.addState(intArrayOf(
            state_enabled,
            -state_pressed
        ), enabledDrawable)
        stateList.addState(intArrayOf(
            state_enabled,
            state_pressed
        ), enabledPressedDrawable)
        stateList.addState(intArrayOf(-state_enabled), disabledDrawable)
        background = stateList
    }

    private fun configTextViewColors() {
        // A txtColor of 0 means no color was given, so the existing textColors are applied again
        // unchanged.
        if (txtColor != 0) {
            // Missing pressed and disabled colors fall back to txtColor. Assigning them through
            // their setters re-enters this method, which then finds them filled in and builds the
            // list, and the outer call builds it once more.
            if (txtDisabledColor == 0) {
                txtDisabledColor = txtColor
            }
            if (txtPressedColor == 0) {
                txtPressedColor = txtColor
            }
            val stateArray = arrayOf(
                intArrayOf(
                    state_enabled,
                    -state_pressed
                ),
                intArrayOf(
                    state_enabled,
                    state_pressed
                ),
                intArrayOf(-state_enabled)
            )
            // Must be in the same order as stateArray: normal, pressed, disabled.
            val colorArray = intArrayOf(txtColor, txtPressedColor, txtDisabledColor)
            val colorStateList = ColorStateList(stateArray, colorArray)
            setTextColor(colorStateList)
        } else {
            setTextColor(textColors)
        }
    }


    private fun generateBackgroundDrawable(state: Int): GradientDrawable {
        return GradientDrawable().apply {
            setCornerRadius(this)
            setDrawableBgColor(this, state)
        }
    }

    private fun setCornerRadius(gradientDrawable: GradientDrawable) {
        // A positive uniform radius wins. Otherwise the four corners are set as x/y pairs in the
        // order top-left, top-right, bottom-right, bottom-left; for example, cornerRadius 0 with
        // only topLeft 8 rounds just the top-left corner.
        if (cornerRadius <= 0) {
            gradientDrawable.cornerRadii = floatArrayOf(
                topLeftCornerRadius, topLeftCornerRadius,
                topRightCornerRadius, topRightCornerRadius,
                bottomRightCornerRadius, bottomRightCornerRadius,
                bottomLeftCornerRadius, bottomLeftCornerRadius
            )
        } else {
            gradientDrawable.cornerRadius = cornerRadius
        }
    }

    private fun setDrawableBgColor(gradientDrawable: GradientDrawable, state: Int) {
        gradientDrawable.setColor(
            when (state) {
                -state_enabled -> disabledBgColor // disable状态下的背景色
                // Any state not listed falls back to the normal color.
                state_enabled -> bgColor // enable状态下的背景色
                state_pressed -> pressedBgColor // pressed状态下的背景色
                else -> bgColor
            }
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (strokeWidth > 0f){
            // Captured before the outline pass replaces the text colors with strokeColor, so the
            // fill pass can restore them.
            val textColor = textColors

            // 描边操作。
            paint.strokeWidth = strokeWidth
            paint.isFakeBoldText = true
            paint.setShadowLayer(strokeWidth, 0f, 0f, 0)
            paint.style = Paint.Style.STROKE
            paint.color = strokeColor
            // Calls super's Int overload so that txtColor and the state color list are not rebuilt
            // for this temporary outline color.
            super.setTextColor(strokeColor)
            paint.shader = null

            super.onDraw(canvas)

            // 填充色操作。
            paint.isFakeBoldText = false
            paint.style = Paint.Style.FILL
            // Uses the ColorStateList overload, which leaves the overridden Int setter and
            // txtColor untouched.
            setTextColor(textColor)
            paint.strokeWidth = 0f
            paint.setShadowLayer(0f, 0f, 0f, 0)
        }
        // Runs in both cases: a plain draw when there is no stroke, otherwise the fill pass drawn
        // over the outline.
        super.onDraw(canvas)
    }

    fun setStrokeWidth(strokeWidth : Float){
        this.strokeWidth = strokeWidth
    }

    fun setStrokeColor(strokeColor : Int){
        this.strokeColor = strokeColor
    }

    override fun setTextColor(color: Int) {
        super.setTextColor(color)
        // Storing the color through the setter makes configTextViewColors replace the plain color
        // just set with a state list; the pressed and disabled colors follow it only while they
        // are still 0.
        txtColor = color
    }
}

/*
 * FrameLayout that builds its own background from custom XML attributes as soon as it is
 * constructed. The init block calls applyAttributes, which reads every attribute with a fallback
 * value and passes them to createBackgroundDrawable. The GradientDrawable it returns becomes the
 * view's background, and then the typed array is recycled. A view created without an AttributeSet
 * gets no background from this class.
 */
package com.cytavel.vehicle.ui.drawable

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.FrameLayout
import com.cytavel.hellobikeatlas.R

/**
 * 可以根据XML属性设置背景的FrameLayout。
 */
class DrawableViewGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * createBackgroundDrawable matches the literals 1, 2 and 3 directly, so these shape constants
     * must stay in step with that when block.
     */
    companion object {
        const val SHAPE_RECTANGLE: Int = 1
        const val SHAPE_LINE: Int = 2
        const val SHAPE_OVAL: Int = 3
        /**
         * Equals the -0x1 fallback that applyAttributes passes to its getColor calls.
         */
        const val DEFAULT_COLOR = -0x1
        /**
         * Used as the "unset" value when choosing between a corner radius and the shared radius.
         */
        const val ZERO = 0
    }

    //创建背景
    private fun createBackgroundDrawable(
        shape: Int,
        strokeWidth: Float,
        strokeColor: Int,
        dashWidth: Float,
        dashGap: Float,
        solidRadius: Float,
        topLeftRadius: Float,
        topRightRadius: Float,
        bottomLeftRadius: Float,
        bottomRightRadius: Float,
        enableSolidColor: Boolean,
        solidColor: Int,
        enableGradient: Boolean,
        gradientUseLevel: Boolean,
        gradientOrientation: Int,
        centerColor: Int,
        endColor: Int
    ): Drawable {
        val drawable = GradientDrawable()

        // Gradient takes priority: with enableGradient true, solidColor is ignored even when
        // enableSolidColor is true.
        if (enableGradient) {
            drawable.gradientType = GradientDrawable.LINEAR_GRADIENT
            drawable.useLevel = gradientUseLevel
            // Degrees are reduced to one of eight 45° steps by integer division. For example 135
            // gives 3, which is TR_BL, and 400 gives 40 % 45 → 0, which is LEFT_RIGHT. A negative
            // angle such as -90 gives -2, matches no branch, and keeps the drawable's default
            // orientation.
            when ((gradientOrientation % 360) / 45) {
                0 -> drawable.orientation = GradientDrawable.Orientation.LEFT_RIGHT
                1 -> drawable.orientation = GradientDrawable.Orientation.TL_BR
                2 -> drawable.orientation = GradientDrawable.Orientation.TOP_BOTTOM
                3 -> drawable.orientation = GradientDrawable.Orientation.TR_BL
                4 -> drawable.orientation = GradientDrawable.Orientation.RIGHT_LEFT
                5 -> drawable.orientation = GradientDrawable.Orientation.BR_TL
                6 -> drawable.orientation = GradientDrawable.Orientation.BOTTOM_TOP
                7 -> drawable.orientation = GradientDrawable.Orientation.BL_TR
            }
            // The centerColor attribute is used as the gradient's start color.
            drawable.colors = intArrayOf(centerColor, endColor)
        } else {
            // With both gradient and solid fill disabled, no fill color is set at all.
            if (enableSolidColor) {
                drawable.setColor(solidColor)
            }
        }

        // Any other value leaves the drawable's default shape.
        when (shape) {
            1 -> {
                drawable.shape = GradientDrawable.RECTANGLE
            }
            2 -> {
                drawable.shape = GradientDrawable.LINE
            }
            3 -> {
                drawable.shape = GradientDrawable.OVAL
            }
        }

        // The width is truncated to whole pixels, so 2.7px becomes 2. A dashWidth of 0 draws a
        // continuous stroke.
        drawable.setStroke(strokeWidth.toInt(), strokeColor, dashWidth, dashGap)

        // Gives x/y pairs in the order top-left, top-right, bottom-right, bottom-left. A corner
        // left at 0 falls back to the shared radius. For example, radius 8 with topRight 4 gives
        // [8,8,4,4,8,8,8,8]. A corner therefore can't be forced square while the shared radius is
        // nonzero.
        drawable.cornerRadii = floatArrayOf(
            if (topLeftRadius == ZERO.toFloat()) solidRadius else topLeftRadius,
            if (topLeftRadius == ZERO.toFloat()) solidRadius else topLeftRadius,
            if (topRightRadius == ZERO.toFloat()) solidRadius else topRightRadius,
            if (topRightRadius == ZERO.toFloat()) solidRadius else topRightRadius,
            if (bottomRightRadius == ZERO.toFloat()) solidRadius else bottomRightRadius,
            if (bottomRightRadius == ZERO.toFloat()) solidRadius else bottomRightRadius,
            if (bottomLeftRadius == ZERO.toFloat()) solidRadius else bottomLeftRadius,
            if (bottomLeftRadius == ZERO.toFloat()) solidRadius else bottomLeftRadius
        )

        return drawable
    }

    /**
     * Runs after FrameLayout's constructor, so the drawable set here replaces any background the
     * superclass applied from the same attributes.
     */
    init {
        applyAttributes(context, attrs)
    }

    private fun applyAttributes(
        context: Context, attrs: AttributeSet?
    ) {
        // Views built in code without attributes skip all of this and keep no custom background.
        if (attrs != null) {
            val typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.DrawableViewGroup)

            //属性
            val shape: Int = typedArray.getInt(R.styleable.DrawableViewGroup_shape, 1)
            // getDimension returns pixels that are already scaled from the XML unit.
            val strokeWidth: Float = typedArray.getDimension(R.styleable.DrawableViewGroup_strokeWidth,0.0f)
            val strokeColor: Int = typedArray.getColor(R.styleable.DrawableViewGroup_strokeColor,-0x1)
            val strokeDashWidth: Float = typedArray.getDimension(R.styleable.DrawableViewGroup_strokeDashWidth,0.0f)
            val strokeDashGap: Float = typedArray.getDimension(R.styleable.DrawableViewGroup_strokeDashGap,0.0f)
            val solidColor: Int = typedArray.getColor(R.styleable.DrawableViewGroup_solidColor,-0x1)
            val solidRadius: Float = typedArray.getDimension(R.styleable.DrawableViewGroup_radius,0.0f)
            val topLeftRadius: Float = typedArray.getDimension(R.styleable.DrawableViewGroup_topLeftRadius,0.0f)
            val topRightRadius: Float = typedArray.getDimension(R.styleable.DrawableViewGroup_topRightRadius,0.0f)
            val bottomLeftRadius: Float = typedArray.getDimension(R.styleable.DrawableViewGroup_bottomLeftRadius,0.0f)
            val bottomRightRadius: Float = typedArray.getDimension(R.styleable.DrawableViewGroup_bottomRightRadius,0.0f)
            val enableGradient: Boolean = typedArray.getBoolean(R.styleable.DrawableViewGroup_enableGradient, false)
            val centerColor: Int = typedArray.getColor(R.styleable.DrawableViewGroup_centerColor,-0x1)
            val endColor: Int = typedArray.getColor(R.styleable.DrawableViewGroup_endColor,-0x1)
            // Given in degrees, defaulting to 0, which maps to LEFT_RIGHT.
            val orientation: Int = typedArray.getInt(R.styleable.DrawableViewGroup_orientation, 0)
            // Defaults to true, so a solid fill is applied unless it is turned off or a gradient
            // is enabled.
            val enableSolidColor: Boolean = typedArray.getBoolean(R.styleable.DrawableViewGroup_enableSolidColor,true)
            val gradientUserLevel: Boolean = typedArray.getBoolean(R.styleable.DrawableViewGroup_gradientUserLevel, false)

            // Arguments are positional, so their order must match createBackgroundDrawable's
            // signature exactly.
            val drawable = createBackgroundDrawable(
                shape,
                strokeWidth,
                strokeColor,
                strokeDashWidth,
                strokeDashGap,
                solidRadius,
                topLeftRadius,
                topRightRadius,
                bottomLeftRadius,
                bottomRightRadius,
                enableSolidColor,
                solidColor,
                enableGradient,
                gradientUserLevel,
                orientation,
                centerColor,
                endColor
            )

            background = drawable

            // Recycled only after every value has been read into locals.
            typedArray.recycle()
        }
    }


}

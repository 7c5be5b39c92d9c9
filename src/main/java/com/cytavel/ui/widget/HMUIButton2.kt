/*
 * Builds a button whose background is a three-state drawable: pressed, normal and disabled fills,
 * each a GradientDrawable sharing one corner radius and stroke width. Construction reads XML
 * attributes into fields, then init() creates the drawables, applies an optional built color
 * scheme and size code, fills zero fields with defaults and installs the state list. After that,
 * each public setter changes a field and repaints the matching drawable directly, so nothing has
 * to be rebuilt. Zero means "unset" to init() and to each fill and stroke color setter, and
 * pressed colors are derived by darkening a base color.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget


class HMUIButton2 @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatButton(context, attrs, defStyleAttr) {
    /**
     * Size code from XML or setButton2size; 0 means no predefined size is applied.
     */
    @BUTTON2SIZE
    private var button2size: Int = 0
    /**
     * Fill colors for the enabled, pressed and disabled states; 0 in any of them means unset and
     * is replaced in init().
     */
    private var normalColor: Int = 0
    private var pressedColor: Int = 0
    /**
     * Held in pixels from getDimension, but truncated each time a stroke is set, so 1.5 becomes 1.
     */
    private var strokeWidth: Float = 0.toFloat()
    private var strokeColor: Int = 0
    /**
     * Corner radius in pixels; 0 also marks "not chosen", which lets setButton2size pick a radius
     * for its size.
     */
    private var corner: Float = 0.toFloat()
    /**
     * Built color scheme code from XML or useBuiltColor; 0 means none.
     */
    @BUTTON2COLOR
    private var button2BuiltColor: Int = 0
    private var notEnabledColor: Int = 0
    private var notEnabledStrokeColor: Int = 0
    /**
     * Created in init(); before that the null-safe calls in the setters skip the drawables and
     * only fields change.
     */
    private var normalDrawable: GradientDrawable?=null
    private var pressedDrawable: GradientDrawable?=null
    private var notEnabledDrawable: GradientDrawable?=null

    /**
     * Attributes are read before init() so it can see which fields XML left at zero.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStateListAnimator(null)
        }
        initAttrs(attrs)
        init()
    }

    /**
     * Darkens a color by subtracting 25 from each RGB channel above 25 and leaving smaller
     * channels as they are; alpha is dropped and the result is always opaque because Color.rgb
     * sets it to 255.
     */
    private fun getPressColor(color: Int): Int{
        val red = color and 0x00ff0000 shr 16
        val green = color and 0x0000ff00 shr 8
        val blue = color and 0x000000ff
        // Example: 0xFF3080FF has channels 48, 128, 255 and becomes rgb(23, 103, 230); a channel
        // of 20 stays 20, while 26 becomes 1.
        return Color.rgb(if (red > 25) red - 25 else red, if (green > 25) green - 25 else green, if (blue > 25) blue - 25 else blue)
    }

    private fun init() {
        isClickable = true
        // The drawables must exist before useBuiltColor and setButton2size run below, or their
        // null-safe repaints would be skipped.
        normalDrawable = GradientDrawable()
        pressedDrawable = GradientDrawable()
        notEnabledDrawable = GradientDrawable()
        // The XML pressed color is saved because useBuiltColor replaces it; setPressedColor
        // ignores 0, so with no XML value the scheme's derived color stays.
        if (button2BuiltColor != 0) {
            val xmlPressedColor = pressedColor
            useBuiltColor(button2BuiltColor)
            setPressedColor(xmlPressedColor)
        }
        // A fully transparent fill, which is 0, cannot be kept; a zero pressed fill is derived
        // from the normal one, e.g. the white default gives rgb(230, 230, 230).
        if (normalColor == 0) {
            normalColor = DEFAULT_COLOR
        }
        if (pressedColor == 0) {
            makePressColor(normalColor)
        }
        // DEFAULT_STROKE_COLOR is itself 0, so this check and the disabled stroke check below
        // leave the value at 0.
        if (strokeColor == 0) {
            strokeColor = DEFAULT_STROKE_COLOR
        }
        if (notEnabledColor == 0) {
            notEnabledColor = DEFAULT_COLOR
        }
        if (notEnabledStrokeColor == 0) {
            notEnabledStrokeColor = DEFAULT_STROKE_COLOR
        }
        // Runs after the colors but before the radius is pushed below, so a radius the size picks
        // reaches the drawables either way.
        if (button2size != 0) {
            setButton2size(button2size)
        }
        normalDrawable?.setColor(normalColor)
        pressedDrawable?.setColor(pressedColor)
        notEnabledDrawable?.setColor(notEnabledColor)

        normalDrawable?.cornerRadius = corner
        pressedDrawable?.cornerRadius = corner
        notEnabledDrawable?.cornerRadius = corner

        // Only here is the pressed stroke a darkened, opaque form of strokeColor; later
        // setStrokeColor and setStrokeWidth calls give it the plain strokeColor.
        normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        pressedDrawable?.setStroke(strokeWidth.toInt(), getPressColor(strokeColor))
        notEnabledDrawable?.setStroke(strokeWidth.toInt(), notEnabledStrokeColor)

        // StateListDrawable uses the first entry whose states all match, so the order matters:
        // pressed-and-enabled, then enabled, then the empty set, which matches any state and so
        // catches disabled; moving the empty entry up would hide the others.
        val stateListDrawable = StateListDrawable()
        stateListDrawable.addState(intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled), pressedDrawable)
        stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
        stateListDrawable.addState(intArrayOf(), notEnabledDrawable)
        setBackgroundDrawable(stateListDrawable)
    }

    // Reads the HMUIButton2 styleable attributes by their index
    private fun initAttrs(attrs: AttributeSet?) {
        // With no attributes every field stays 0 and init() supplies the defaults.
        if (attrs == null) {
            return
        }
        val ta = context.obtainStyledAttributes(attrs, R.styleable.HMUIButton2)
        // A missing fill defaults to DEFAULT_COLOR, whereas a missing pressed color reads as 0 so
        // init() derives it.
        normalColor = ta.getColor(2, DEFAULT_COLOR)
        pressedColor = ta.getColor(5, 0)
        strokeWidth = ta.getDimension(7, DEFAULT_STROKE_WIDTH)
        strokeColor = ta.getColor(6, DEFAULT_STROKE_COLOR)
        corner = ta.getDimension(1, DEFAULT_CORNER)
        // Size and scheme codes read 0 when absent, the value init() treats as none.
        button2size = ta.getInt(8, 0)
        button2BuiltColor = ta.getInt(0, 0)

        notEnabledColor = ta.getColor(3, DEFAULT_COLOR)
        notEnabledStrokeColor = ta.getColor(4, DEFAULT_STROKE_COLOR)

        // Recycling comes after the last read; the TypedArray must not be used afterwards.
        ta.recycle()
    }

    //产生按下时颜色
    private fun makePressColor(normalColor: Int) {
        // Writes only the field, not pressedDrawable; init() paints the drawable afterwards.
        pressedColor = getPressColor(normalColor)
    }

    /**
     * <pre>
     * Param size
     * 预定义了四个大小
     * SMALL=1
     * MIDDLE=2
     * LARGE=3
     * EXTRA_LARGE=4
     * </pre>
     */
    fun setButton2size(@BUTTON2SIZE size: Int) {
        // Each known size sets a fixed height, a pixel text size and padding from dimension
        // resources; other codes, including 0, change none of these but still reapply the corner.
        this.button2size = size
        when (size) {
            SMALL -> {
                setHeight(context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.hmui_size_12sp))
                // A set radius wins: the size radius is used only while corner is still 0, so
                // after SMALL sets 12dp a later LARGE call keeps 12dp rather than 8dp.
                if (corner == DEFAULT_CORNER) {
                    corner = context.resources.getDimension(R.dimen.hmui_size_12dp)
                }
                setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp))
            }
            MIDDLE -> {
                setHeight(context.resources.getDimensionPixelSize(R.dimen.hmui_size_32dp))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.hmui_size_14sp))
                if (corner == DEFAULT_CORNER) {
                    corner = context.resources.getDimension(R.dimen.hmui_size_16dp)
                }
                setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_6dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_6dp))
            }
            LARGE -> {
                setHeight(context.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.hmui_size_16sp))
                if (corner == DEFAULT_CORNER) {
                    corner = context.resources.getDimension(R.dimen.hmui_size_8dp)
                }
                setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_9dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_9dp))
            }
            EXTRA_LARGE -> {
                setHeight(context.resources.getDimensionPixelSize(R.dimen.hmui_size_48dp))
                setTextSize(TypedValue.COMPLEX_UNIT_PX, context.resources.getDimension(R.dimen.hmui_size_18sp))
                if (corner == DEFAULT_CORNER) {
                    corner = context.resources.getDimension(R.dimen.hmui_size_8dp)
                }
                setPadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp), context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp))
            }
            else -> {
            }
        }
        setCorner(corner)
    }

    /**
     * One radius covers all three states.
     */
    fun setCorner(corner: Float) {
        this.corner = corner
        normalDrawable?.cornerRadius = corner
        pressedDrawable?.cornerRadius = corner
        notEnabledDrawable?.cornerRadius = corner
    }

    /**
     * Zero is ignored; the pressed fill keeps its value and is not re-derived from the new normal
     * fill.
     */
    fun setNormalColor(normalColor: Int) {
        if (normalColor == 0) {
            return
        }

        this.normalColor = normalColor
        normalDrawable?.setColor(normalColor)
    }

    fun setNotEnableColor(notEnableColor: Int) {
        if (notEnableColor == 0) {
            return
        }

        notEnabledColor = notEnableColor
        notEnabledDrawable?.setColor(notEnableColor)
    }

    /**
     * Repaints the disabled stroke at the current width; a later setStrokeWidth reapplies this
     * color.
     */
    fun setNotEnableStrokColor(notEnabledStrokeColor: Int) {
        if (notEnabledStrokeColor == 0) {
            return
        }

        this.notEnabledStrokeColor = notEnabledStrokeColor
        notEnabledDrawable?.setStroke(strokeWidth.toInt(), notEnabledStrokeColor)
    }

    fun setPressedColor(pressedColor: Int) {
        if (pressedColor == 0) {
            return
        }

        this.pressedColor = pressedColor
        pressedDrawable?.setColor(pressedColor)
    }

    /**
     * Normal and pressed strokes both get the plain color here.
     */
    fun setStrokeColor(strokeColor: Int) {
        if (strokeColor == 0) {
            return
        }

        this.strokeColor = strokeColor
        normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        pressedDrawable?.setStroke(strokeWidth.toInt(), strokeColor)

        // notEnabledStrokeColor stays 0 until XML or setNotEnableStrokColor sets it, so until then
        // the disabled stroke follows this color.
        if (notEnabledStrokeColor == 0) {
            notEnabledDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        }
    }

    /**
     * No zero check: a width of 0 is applied as given, with the current colors.
     */
    fun setStrokeWidth(strokeWidth: Float) {
        this.strokeWidth = strokeWidth
        normalDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        pressedDrawable?.setStroke(strokeWidth.toInt(), strokeColor)
        notEnabledDrawable?.setStroke(strokeWidth.toInt(), notEnabledStrokeColor)
    }

    /**
     * 设置文本颜色, 与getTextColors对应
     */
    fun setTextSelectColor(notEnableTextColor: Int) {
        // currentTextColor is the color for the view's state at call time, so while the button is
        // disabled or pressed that state's color becomes the normal one; the argument becomes only
        // the disabled text color.
        val normalColor = currentTextColor
        setTextSelectColor(normalColor, notEnableTextColor)
    }

    /**
     * 设置文本颜色, 与getTextColors对应
     */
    fun setTextSelectColor(normalTextColor: Int, notEnableTextColor: Int) {
        // Pressed text is the normal text darkened, e.g. rgb(255, 255, 255) gives rgb(230, 230,
        // 230), and is always opaque.
        val pressedColor = getPressColor(normalTextColor)
        setTextSelectColor(normalTextColor, pressedColor, notEnableTextColor)
        
    }

    /**
     * 设置文本颜色, 与getTextColors对应
     */
    fun setTextSelectColor(normalTextColor: Int, pressTextColor: Int, notEnableTextColor: Int) {
        // Colors line up with states by index and use the same first-match order as the
        // background.
        val colors = intArrayOf(pressTextColor, normalTextColor, notEnableTextColor)
        val states = arrayOfNulls<IntArray>(3)
        states[0] = intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled)
        states[1] = intArrayOf(android.R.attr.state_enabled)
        states[2] = intArrayOf()
        val colorList = ColorStateList(states, colors)
        setTextColor(colorList)
    }

    /**
     * Codes outside the three groups only record the type and change nothing else.
     */
    fun useBuiltColor(@BUTTON2COLOR type: Int) {
        this.button2BuiltColor = type
        when (type) {

            NAVY_BLUE, DARK_YELLOW, DARK_RED, DARK_ORANGE, DARK_GREEN, DARK_GRAY -> {
                val normalColor: Int
                when (type) {
                    NAVY_BLUE -> normalColor = ContextCompat.getColor(context, R.color.hmui_color_blue_1)
                    DARK_YELLOW -> normalColor = ContextCompat.getColor(context, R.color.hmui_color_yellow_1)
                    DARK_ORANGE -> normalColor = ContextCompat.getColor(context, R.color.hmui_color_orange_1)
                    DARK_RED -> normalColor = ContextCompat.getColor(context, R.color.hmui_color_red_1)
                    DARK_GREEN -> normalColor = ContextCompat.getColor(context, R.color.hmui_color_green_1)
                    else -> normalColor = ContextCompat.getColor(context, R.color.hmui_color_gray_2)
                }
                // pressedColor is derived from the new fill; init() restores a pressed color given in XML.
                setNormalColor(normalColor)
                setPressedColor(getPressColor(normalColor))

                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_5))

                val textColor = ContextCompat.getColor(context, R.color.hmui_color_white_a1)
                // Through the one-argument overload this becomes the disabled text color; enabled
                // text stays currentTextColor and pressed text is its darkened form.
                setTextSelectColor(textColor)
            }

            PALE_BLUE, PALE_YELLOW, PALE_RED, PALE_ORANGE, PALE_GREEN, PALE_GRAY -> {
                val paleColor: Int
                when (type) {
                    PALE_BLUE -> paleColor = ContextCompat.getColor(context, R.color.hmui_color_blue_5)
                    PALE_YELLOW -> paleColor = ContextCompat.getColor(context, R.color.hmui_color_yellow_5)
                    PALE_ORANGE -> paleColor = ContextCompat.getColor(context, R.color.hmui_color_orange_5)
                    PALE_RED -> paleColor = ContextCompat.getColor(context, R.color.hmui_color_red_5)
                    PALE_GREEN -> paleColor = ContextCompat.getColor(context, R.color.hmui_color_green_5)
                    else -> paleColor = ContextCompat.getColor(context, R.color.hmui_color_gray_7)
                }
                setNormalColor(paleColor)
                setPressedColor(getPressColor(paleColor))

                setNotEnableColor(ContextCompat.getColor(context, R.color.hmui_color_gray_7))

                val textColor = ContextCompat.getColor(context, R.color.hmui_color_gray_4)
                // As with the dark schemes, this is used only as the disabled text color.
                setTextSelectColor(textColor)
            }

            // Stroke schemes leave the fills as they are and set the strokes and text colors.
            BLUE_STROKE, YELLOW_STROKE, RED_STROKE, ORANGE_STROKE, GREEN_STROKE, GRAY_STROKE -> {
                val strokeColor: Int
                when (type) {
                    BLUE_STROKE -> strokeColor = ContextCompat.getColor(context, R.color.hmui_color_blue_3)
                    YELLOW_STROKE -> strokeColor = ContextCompat.getColor(context, R.color.hmui_color_yellow_3)
                    RED_STROKE -> strokeColor = ContextCompat.getColor(context, R.color.hmui_color_red_3)
                    ORANGE_STROKE -> strokeColor = ContextCompat.getColor(context, R.color.hmui_color_orange_3)
                    GREEN_STROKE -> strokeColor = ContextCompat.getColor(context, R.color.hmui_color_green_3)
                    else -> strokeColor = ContextCompat.getColor(context, R.color.hmui_color_gray_4)
                }

                // Until the next call sets a disabled stroke color, setStrokeColor copies this
                // color to the disabled stroke too.
                setStrokeColor(strokeColor)
                // Replaces any XML stroke width; when run from init(), init repaints the strokes
                // afterwards and darkens the pressed one again.
                setStrokeWidth(context.resources.getDimension(R.dimen.hmui_size_1dp))
                setNotEnableStrokColor(ContextCompat.getColor(context, R.color.hmui_color_gray_6))

                val textColor = ContextCompat.getColor(context, R.color.hmui_color_gray_4)
                setTextSelectColor(textColor)

            }
        }
    }

    /**
     * Marks ints holding a size code; it lists no allowed values, so any int is accepted.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
    annotation class BUTTON2SIZE

    /**
     * Marks ints holding a built color scheme code, likewise without a value list.
     */
    @Retention(AnnotationRetention.RUNTIME)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION)
    annotation class BUTTON2COLOR

    /**
     * Sizes run 1 to 4 and schemes 1 to 0x12; 0 stays free because init() and initAttrs treat it
     * as none.
     */
    companion object {

        //预定义大小开始
        const val SMALL = 0x1//24dp高

        const val MIDDLE = 0x2//32dp高

        const val LARGE = 0x3//40dp高

        const val EXTRA_LARGE = 0x4//48dp高

        /**
         * -0x1 is ARGB 0xFFFFFFFF, opaque white, used for unset normal and disabled fills.
         */
        private const val DEFAULT_COLOR = -0x1

        /**
         * Equal to the unset value 0, so defaulting a stroke color to it changes nothing and
         * leaves that stroke transparent.
         */
        private const val DEFAULT_STROKE_COLOR = 0x0

        /**
         * Also the "not chosen" marker that lets setButton2size replace the radius.
         */
        private const val DEFAULT_CORNER = 0f

        private const val DEFAULT_STROKE_WIDTH = 0f

        /**
         * Each hue takes three codes in the order dark, pale, stroke, so code mod 3 gives 1, 2 and
         * 0 for them; gray takes 0x10 to 0x12.
         */
        const val NAVY_BLUE = 0x1//预定义颜色深色背景深蓝

        const val PALE_BLUE = 0x2//预定义颜色浅色背景浅蓝

        const val BLUE_STROKE = 0x3//预定义颜色透明背景蓝色线

        const val DARK_YELLOW = 0x4//预定义颜色深色背景深黄

        const val PALE_YELLOW = 0x5//预定义颜色浅色背景浅黄

        const val YELLOW_STROKE = 0x6//预定义颜色透明背景黄色线

        const val DARK_RED = 0x7//预定义颜色深色背景深红

        const val PALE_RED = 0x8//预定义颜色浅色背景浅红

        const val RED_STROKE = 0x9//预定义颜色透明背景红色线

        const val DARK_ORANGE = 0x0A//预定义颜色深色背景深橙

        const val PALE_ORANGE = 0x0B//预定义颜色浅色背景浅橙

        const val ORANGE_STROKE = 0x0C//预定义颜色透明背景橙色线

        const val DARK_GREEN = 0x0D//预定义颜色深色深绿

        const val PALE_GREEN = 0x0E//预定义颜色浅色浅绿

        const val GREEN_STROKE = 0x0F//预定义颜色透明背景绿色线

        const val DARK_GRAY = 0X10 //深色背景深灰


        const val PALE_GRAY = 0X11 //浅色背景浅灰
        const val GRAY_STROKE = 0X12 //透明背景灰色线
    }

}

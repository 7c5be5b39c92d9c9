/*
 * A custom View that shows a numeric string as a row of digit columns, each rolling from its old
 * character to its new one, or else shows any string as plain text. updateValue normalises the
 * input and then either builds columns from currentValue to targetValue and starts them, or builds
 * them already in their end state. Columns call back into the view to redraw, to start the width
 * animation and to report that they have finished, which buildColumns counts so the caller's
 * callback runs once. animatedWidth is the shared state that onMeasure reports and onDraw uses for
 * placement. The width animator and every setter that changes glyph size keep it up to date.
 * updateValueDirectly switches to simple text mode, which draws one centred string and no columns.
 */
package com.cytavel.vehicle.ui.rollingview

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.cytavel.hellobikeatlas.R
import java.util.concurrent.atomic.AtomicInteger

class NumRollingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Given in sp and converted to pixels in init through display metrics, so at a scale
         * factor of 2 it becomes 160px.
         */
        private const val DEFAULT_TEXT_SIZE_SP = 80f
        private const val DEFAULT_TEXT_COLOR = 0xFF333333.toInt()
    }

    /**
     * Pixel size, computed in init before textPaint is built, because the paint copies it.
     */
    private var textSize: Float = 0f
    private var textColor = DEFAULT_TEXT_COLOR
    private var customTypeface: Typeface = Typeface.DEFAULT_BOLD

    private var scrollDirection: ScrollDirection = ScrollDirection.UP_ON_INCREASE

    /**
     * Per-place delays and durations are copied into each column when it is built, so changes take
     * effect from the next update; widthAnimationDuration is read each time a width animation is
     * triggered.
     */
    private val config = NumRollingConfig()
    private val textPaint: Paint

    /**
     * Kept left to right: integer columns from the highest place down to the ones place (position
     * 0), then decimal columns with negative positions; onDraw relies on this order.
     */
    private val digitColumns = mutableListOf<DigitColumn>()

    /**
     * Becomes the target as soon as an animation starts, not when it ends; updateValueDirectly can
     * store a non-numeric string here, and then the next updateValue skips animating.
     */
    var currentValue: String = ""
        private set
    private var targetValue: String = ""

    /**
     * Set by updateValueDirectly and cleared by updateValue; it chooses which branch onDraw and
     * refreshContentWidth take.
     */
    private var isSimpleTextMode = false
    private var simpleText: String = ""

    /**
     * Content width in pixels without padding; onMeasure reports it and onDraw uses it to centre
     * columns when there is no ones column.
     */
    private var animatedWidth: Float = 0f
    private var widthAnimator: ValueAnimator? = null

    init {
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            DEFAULT_TEXT_SIZE_SP,
            context.resources.displayMetrics
        )

        customTypeface = Typeface.DEFAULT_BOLD
        scrollDirection = ScrollDirection.UP_ON_INCREASE

        // Centre alignment lets every draw call pass the x coordinate of a column's centre.
        textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = this@NumRollingTextView.textSize
            typeface = customTypeface
            textAlign = Paint.Align.CENTER
        }

        currentValue = ""
        targetValue = ""
        simpleText = ""

        // Attributes are read by position in R.styleable.NumRollingTextView; each default applies
        // when the layout omits that attribute.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumRollingTextView)
            textSize = typedArray.getDimension(3, textSize)
            textColor = typedArray.getColor(2, DEFAULT_TEXT_COLOR)

            config.onesPlaceDelay = typedArray.getInt(5, 0).toLong()
            config.onesPlaceDuration = typedArray.getInt(6, 350).toLong()
            config.tensPlaceDelay = typedArray.getInt(10, 100).toLong()
            config.tensPlaceDuration = typedArray.getInt(11, 350).toLong()
            config.hundredsPlaceDelay = typedArray.getInt(0, 200).toLong()
            config.hundredsPlaceDuration = typedArray.getInt(1, 350).toLong()
            config.thousandsPlaceDelay = typedArray.getInt(12, 300).toLong()
            config.thousandsPlaceDuration = typedArray.getInt(13, 350).toLong()
            config.tenThousandsPlaceDelay = typedArray.getInt(8, 400).toLong()
            config.tenThousandsPlaceDuration = typedArray.getInt(9, 350).toLong()
            config.widthAnimationDuration = typedArray.getInt(14, 350).toLong()

            // The integer is used as an index into ScrollDirection.values(), and an out-of-range
            // index falls back to UP_ON_INCREASE.
            val directionIndex = typedArray.getInt(7, 2)
            scrollDirection = ScrollDirection.values().getOrNull(directionIndex) ?: ScrollDirection.UP_ON_INCREASE

            // -1 keeps the bold default; 0 to 3 derive a styled typeface from the current one.
            val typefaceStyle = typedArray.getInt(4, -1)
            customTypeface = when (typefaceStyle) {
                0 -> Typeface.create(customTypeface, Typeface.NORMAL)
                1 -> Typeface.create(customTypeface, Typeface.BOLD)
                2 -> Typeface.create(customTypeface, Typeface.ITALIC)
                3 -> Typeface.create(customTypeface, Typeface.BOLD_ITALIC)
                else -> customTypeface
            }

            // Recycled only after the last read, since a recycled TypedArray can no longer be
            // queried.
            typedArray.recycle()
        }

        // The paint was built before the attributes were read, so it is synced again here.
        textPaint.textSize = textSize
        textPaint.color = textColor
        textPaint.typeface = customTypeface
    }

    fun setTextSizeSp(sizeSp: Float) {
        setTextSize(TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            sizeSp,
            context.resources.displayMetrics
        ))
    }

    /**
     * Animations are cancelled first so that no column or width frame changes animatedWidth after
     * it is set from the whole string's measured width; the string skips formatValue, so any text
     * is accepted.
     */
    fun updateValueDirectly(newValue: String) {
        widthAnimator?.cancel()
        digitColumns.forEach { it.cancelAnimation() }

        isSimpleTextMode = true
        simpleText = newValue
        currentValue = newValue
        digitColumns.clear()
        animatedWidth = textPaint.measureText(newValue)
        requestLayout()
        invalidate()
    }

    /**
     * Animates only when animated is true and currentValue parses as a number, so the first call
     * (currentValue "") always takes the direct branch, where onAnimationEnd runs immediately on
     * the calling thread.
     */
    fun updateValue(
        newValue: String,
        animated: Boolean = true,
        onAnimationEnd: (() -> Unit)? = null
    ) {
        isSimpleTextMode = false
        targetValue = formatValue(newValue)
        if (animated && isValidNumber(currentValue)) {
            animateToTarget(onAnimationEnd)
        } else {
            setValueDirectly(targetValue)
            onAnimationEnd?.invoke()
        }
    }

    /**
     * Input that parses as a double is returned unchanged, not reformatted, so "3.50" stays "3.50"
     * and yields two decimal columns; anything else becomes "0".
     */
    private fun formatValue(rawValue: String): String {
        return try {
            rawValue.toDoubleOrNull()?.let { rawValue } ?: "0"
        } catch (e: Exception) {
            "0"
        }
    }

    private fun isValidNumber(value: String): Boolean {
        return try {
            value.toDoubleOrNull() != null
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Running column and width animations are cancelled before the new columns replace the old
     * ones; animatedWidth is seeded only when it is zero, and after that it changes only when
     * columns call triggerWidthAnimation.
     */
    private fun animateToTarget(onAnimationEnd: (() -> Unit)? = null) {
        widthAnimator?.cancel()
        digitColumns.forEach { it.cancelAnimation() }

        val columns = buildColumns(currentValue, targetValue, onAnimationEnd)
        digitColumns.clear()
        digitColumns.addAll(columns)

        if (animatedWidth == 0f) {
            animatedWidth = calculateActualWidth()
        }

        digitColumns.forEach { it.startAnimation() }
        currentValue = targetValue
        requestLayout()
        invalidate()
    }

    private fun buildColumns(
        oldValue: String,
        newValue: String,
        onAnimationEnd: (() -> Unit)? = null
    ): List<DigitColumn> {
        // Example: "9.5" to "10" gives integer parts "9" and "10", decimal parts "5" and "", so
        // there are 2 + 1 = 3 columns.
        val (oldInteger, oldDecimal) = parseValue(oldValue)
        val (newInteger, newDecimal) = parseValue(newValue)

        val columns = mutableListOf<DigitColumn>()
        val maxIntegerLen = maxOf(oldInteger.length, newInteger.length)
        val maxDecimalLen = maxOf(oldDecimal.length, newDecimal.length).let { if (it > 0) it else 0 }
        val totalColumns = maxIntegerLen + maxDecimalLen

        // Calls onAnimationEnd once every column has finished its animation
        val columnFinishedHandler = if (onAnimationEnd != null && totalColumns > 0) {
            val finishedCount = AtomicInteger(0)
            val onColumnFinished: () -> Unit = {
                if (finishedCount.incrementAndGet() == totalColumns) {
                    onAnimationEnd()
                }
            }
            onColumnFinished
        } else null

        return buildColumnsInternal(
            oldInteger, oldDecimal,
            newInteger, newDecimal,
            maxIntegerLen, maxDecimalLen,
            columnFinishedHandler
        )
    }

    private fun buildColumnsInternal(
        oldInteger: String,
        oldDecimal: String,
        newInteger: String,
        newDecimal: String,
        maxIntegerLen: Int,
        maxDecimalLen: Int,
        columnFinishedHandler: (() -> Unit)?
    ): List<DigitColumn> {
        val columns = mutableListOf<DigitColumn>()

        // Shorter integer parts are right-aligned by offsetting the index; an index before the
        // start gives null and becomes "0". For "9" to "10": i=0 gives old "0" (leading zero,
        // oldAlpha 0) and new "1" at position 1; i=1 gives old "9" and new "0" at position 0.
        for (i in 0 until maxIntegerLen) {
            val oldDigit = oldInteger.getOrNull(oldInteger.length - maxIntegerLen + i)?.toString() ?: "0"
            val newDigit = newInteger.getOrNull(newInteger.length - maxIntegerLen + i)?.toString() ?: "0"
            val position = maxIntegerLen - 1 - i

            val isOldLeadingZero = oldInteger.length < maxIntegerLen && i < (maxIntegerLen - oldInteger.length)
            val isNewLeadingZero = newInteger.length < maxIntegerLen && i < (maxIntegerLen - newInteger.length)

            // Delay and duration depend on the place, so higher places can start later and the
            // digits roll in a staggered wave.
            val (delay, duration) = config.getDelayAndDuration(position)

            columns.add(DigitColumn(
                oldText = oldDigit,
                newText = newDigit,
                position = position,
                isDecimal = false,
                isFirstDecimal = false,
                delay = delay,
                duration = duration,
                isLeadingZero = isNewLeadingZero,
                oldAlpha = if (isOldLeadingZero) 0f else 1f,
                targetAlpha = if (isNewLeadingZero) 0f else 1f,
                scrollDirection = scrollDirection,
                onInvalidate = { invalidate() },
                onTriggerWidthAnimation = { délay, dur -> triggerWidthAnimation(délay, dur) },
                getTextPaint = { textPaint },
                getDigitWidth = { getDigitWidth() },
                onAnimationEnd = { columnFinishedHandler?.invoke() }
            ))
        }

        // The first decimal column carries the point as ".d"; a side with no decimals uses ".0"
        // with alpha 0, so the point fades in or out. For "3" to "3.25" this column goes from ".0"
        // to ".2" with alpha 0 to 1.
        if (maxDecimalLen > 0) {
            val oldFirstDecimal = oldDecimal.getOrNull(0)?.toString() ?: "0"
            val newFirstDecimal = newDecimal.getOrNull(0)?.toString() ?: "0"
            val oldFirstDecimalText = if (oldDecimal.isNotEmpty()) ".$oldFirstDecimal" else ".0"
            val newFirstDecimalText = if (newDecimal.isNotEmpty()) ".$newFirstDecimal" else ".0"

            columns.add(DigitColumn(
                oldText = oldFirstDecimalText,
                newText = newFirstDecimalText,
                position = -1,
                isDecimal = true,
                isFirstDecimal = true,
                delay = config.onesPlaceDelay,
                duration = config.onesPlaceDuration,
                isLeadingZero = false,
                oldAlpha = if (oldDecimal.isEmpty()) 0f else 1f,
                targetAlpha = if (newDecimal.isEmpty()) 0f else 1f,
                scrollDirection = scrollDirection,
                onInvalidate = { invalidate() },
                onTriggerWidthAnimation = { délay, dur -> triggerWidthAnimation(délay, dur) },
                getTextPaint = { textPaint },
                getDigitWidth = { getDigitWidth() },
                onAnimationEnd = { columnFinishedHandler?.invoke() }
            ))

            // Remaining decimals take positions -2, -3 and so on, fading wherever one side is
            // shorter; every decimal column uses the ones-place timing.
            for (i in 1 until maxDecimalLen) {
                val oldDigit = oldDecimal.getOrNull(i)?.toString() ?: "0"
                val newDigit = newDecimal.getOrNull(i)?.toString() ?: "0"
                columns.add(DigitColumn(
                    oldText = oldDigit,
                    newText = newDigit,
                    position = -(i + 1),
                    isDecimal = true,
                    isFirstDecimal = false,
                    delay = config.onesPlaceDelay,
                    duration = config.onesPlaceDuration,
                    isLeadingZero = false,
                    oldAlpha = if (oldDecimal.length > i) 1f else 0f,
                    targetAlpha = if (newDecimal.length > i) 1f else 0f,
                    scrollDirection = scrollDirection,
                    onInvalidate = { invalidate() },
                    onTriggerWidthAnimation = { délay, dur -> triggerWidthAnimation(délay, dur) },
                    getTextPaint = { textPaint },
                    getDigitWidth = { getDigitWidth() },
                    onAnimationEnd = { columnFinishedHandler?.invoke() }
                ))
            }
        }

        return columns
    }

    /**
     * The two width sums differ only in which columns count: those visible now, or those visible
     * at the end state. With "0" 40px wide and "." 15px wide, "12.5" sums to 40 + 40 + 55 = 135.
     */
    private fun calculateActualWidth(): Float {
        val visibleColumns = digitColumns.filter { it.isVisible() }
        return visibleColumns.sumOf { getColumnWidth(it).toDouble() }.toFloat()
    }

    private fun calculateTargetWidth(): Float {
        val visibleColumns = digitColumns.filter { it.isTargetVisible() }
        return visibleColumns.sumOf { getColumnWidth(it).toDouble() }.toFloat()
    }

    private fun getColumnWidth(column: DigitColumn): Float {
        return if (column.isFirstDecimal) {
            textPaint.measureText(".") + getDigitWidth()
        } else {
            getDigitWidth()
        }
    }

    /**
     * Every digit gets the width of "0", so column widths stay fixed whatever the glyphs' own
     * widths.
     */
    private fun getDigitWidth(): Float {
        return textPaint.measureText("0")
    }

    private fun getDigitHeight(): Float {
        val fontMetrics = textPaint.fontMetrics
        return fontMetrics.descent - fontMetrics.ascent
    }

    /**
     * "12" gives ("12", "") and "12.5" gives ("12", "5"); any segment after a second point is
     * ignored.
     */
    private fun parseValue(value: String): Pair<String, String> {
        val parts = value.split(".")
        val integerPart = parts.getOrNull(0) ?: "0"
        val decimalPart = parts.getOrNull(1) ?: ""
        return Pair(integerPart, decimalPart)
    }

    /**
     * Columns built from the value to itself, with progress set to 1, show the final state at
     * once.
     */
    private fun setValueDirectly(value: String) {
        widthAnimator?.cancel()
        digitColumns.forEach { it.cancelAnimation() }

        currentValue = value
        val columns = buildColumns(value, value, null)
        digitColumns.clear()
        digitColumns.addAll(columns)

        // Alpha is set before the width is summed, because calculateActualWidth counts only the
        // columns that report isVisible().
        digitColumns.forEach {
            it.progress = 1f
            if (it.newText == "0" && it.isLeadingZero) {
                it.alpha = 0f
            } else {
                it.alpha = 1f
            }
        }

        animatedWidth = calculateActualWidth()
        requestLayout()
        invalidate()
    }

    /**
     * Called by columns with their own delay and duration; config.widthAnimationDuration only
     * decides whether the width animates at all.
     */
    private fun triggerWidthAnimation(delay: Long, duration: Long) {
        // A duration of zero or less sets the target width without animating it.
        if (config.widthAnimationDuration <= 0) {
            widthAnimator?.cancel()
            animatedWidth = calculateTargetWidth()
            requestLayout()
            invalidate()
            return
        }

        val targetWidth = calculateTargetWidth()
        // Equal widths return early, so a new animator is created only when the target width
        // really changes.
        if (animatedWidth == targetWidth) return

        widthAnimator?.cancel()

        // Each frame stores the interpolated width and requests layout, so the view's measured
        // width follows the animation.
        widthAnimator = ValueAnimator.ofFloat(animatedWidth, targetWidth).apply {
            this.duration = duration
            startDelay = delay
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                animatedWidth = it.animatedValue as Float
                requestLayout()
                invalidate()
            }
            start()
        }
    }

    /**
     * Height depends only on the font and padding, so it stays fixed while digits roll;
     * resolveSize lets EXACTLY specs override both sizes and AT_MOST specs cap them.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val totalWidth = (calculateTotalWidth() + paddingLeft + paddingRight).toInt()
        val fontMetrics = textPaint.fontMetrics
        val textHeight = fontMetrics.descent - fontMetrics.ascent
        val fixedHeight = (textHeight + paddingTop + paddingBottom).toInt()

        val measuredWidth = View.resolveSize(totalWidth, widthMeasureSpec)
        val measuredHeight = View.resolveSize(fixedHeight, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    private fun calculateTotalWidth(): Float {
        return animatedWidth
    }

    /**
     * After a font change the width jumps to the new target without animating, because glyph
     * widths have changed.
     */
    private fun refreshContentWidth() {
        widthAnimator?.cancel()
        animatedWidth = if (isSimpleTextMode) textPaint.measureText(simpleText) else calculateTargetWidth()
    }

    /**
     * Lets parents align this view by baseline. With height 100, ascent -80 and descent 20 the
     * result is 50 + 50 - 20 = 80.
     */
    override fun getBaseline(): Int {
        val fontMetrics = textPaint.fontMetrics
        val textHeight = fontMetrics.descent - fontMetrics.ascent
        val viewHeight = measuredHeight
        val fontDescent = fontMetrics.descent
        // The baseline of text centred vertically, as onDraw draws it.
        return (viewHeight / 2f + textHeight / 2f - fontDescent).toInt()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (isSimpleTextMode) {
            val fontMetrics = textPaint.fontMetrics
            val textHeight = fontMetrics.descent - fontMetrics.ascent
            val textY = height.toFloat() / 2f + textHeight / 2f - fontMetrics.descent
            val textX = width.toFloat() / 2f

            canvas.drawText(simpleText, textX, textY, textPaint)
        } else {
            // No columns means nothing is drawn, as before the first update.
            if (digitColumns.isEmpty()) return

            val fontMetrics = textPaint.fontMetrics
            val textHeight = fontMetrics.descent - fontMetrics.ascent
            val textY = height.toFloat() / 2 + textHeight / 2 - fontMetrics.descent

            var totalIntegerWidth = 0f
            var totalDecimalWidth = 0f
            var onesWidth = 0f

            var onesColumnIndex = -1

            // Visible widths are summed by place: integer digits to the left of the ones column,
            // decimal columns to its right.
            digitColumns.forEachIndexed { index, column ->
                if (column.isVisible()) {
                    when {
                        column.position == 0 -> {
                            onesWidth = getDigitWidth()
                            onesColumnIndex = index
                        }
                        column.position > 0 -> totalIntegerWidth += getDigitWidth()
                        column.position < 0 -> totalDecimalWidth += getColumnWidth(column)
                    }
                }
            }

            // With no visible ones column, the visible columns are laid out left to right, centred
            // by animatedWidth.
            if (onesColumnIndex == -1) {
                val contentWidth = calculateTotalWidth()
                val startX = (width - contentWidth) / 2
                var currentX = startX
                digitColumns.forEach {
                    if (it.isVisible()) {
                        val columnWidth = getColumnWidth(it)
                        it.draw(canvas, textPaint, currentX + columnWidth / 2, textY, columnWidth, getDigitHeight())
                        currentX += columnWidth
                    }
                }
                return
            }

            // While decimal columns are fading, the layout anchors on the left so the integer
            // digits keep still; otherwise it anchors on the right edge. With width 200, no
            // padding, decimal width 55 and ones 40, onesCenterX = 200 - 55 - 20 = 125.
            val hasAnimatingDecimalColumns = digitColumns.any { it.position < 0 && it.alpha > 0.01f && it.alpha < 0.99f }

            // Center x of the ones column
            val onesCenterX = if (hasAnimatingDecimalColumns) {
                paddingLeft + totalIntegerWidth + onesWidth / 2f
            } else {
                width - paddingRight - totalDecimalWidth - onesWidth / 2f
            }
            val halfOnesWidth = onesWidth / 2f

            var nextX = onesCenterX - halfOnesWidth

            // Draw integer digits right-to-left
            for (i in (onesColumnIndex - 1) downTo 0) {
                val column = digitColumns[i]
                if (column.isVisible() && column.position > 0) {
                    nextX -= getDigitWidth() / 2f
                    column.draw(canvas, textPaint, nextX, textY,getDigitWidth(),getDigitHeight() )
                    nextX -= getDigitWidth() / 2f
                }
            }

            // Draw ones digit
            digitColumns[onesColumnIndex].draw(canvas, textPaint, onesCenterX, textY, onesWidth, getDigitHeight())

            // Draw decimal digits left-to-right
            nextX = onesCenterX + halfOnesWidth
            // Decimal columns follow the ones column, each taking its own width, which for the
            // first one includes the point.
            for (i in (onesColumnIndex + 1)..digitColumns.lastIndex) {
                val column = digitColumns[i]
                if (column.isVisible() && column.position < 0) {
                    val columnWidth = getColumnWidth(column)
                    nextX += columnWidth / 2f
                    column.draw(canvas, textPaint, nextX, textY, columnWidth,getDigitHeight())
                    nextX += columnWidth / 2f
                }
            }
        }
    }

    /**
     * Replaces all ten place values but not widthAnimationDuration; columns already built keep
     * their old timing.
     */
    fun setAnimationConfig(
        onesDelay: Long = 0,
        onesDuration: Long = NumRollingConfig.DEFAULT_DURATION,
        tensDelay: Long = 100,
        tensDuration: Long = NumRollingConfig.DEFAULT_DURATION,
        hundredsDelay: Long = 200,
        hundredsDuration: Long = NumRollingConfig.DEFAULT_DURATION,
        thousandsDelay: Long = 300,
        thousandsDuration: Long = NumRollingConfig.DEFAULT_DURATION,
        tenThousandsDelay: Long = 400,
        tenThousandsDuration: Long = NumRollingConfig.DEFAULT_DURATION
    ) {
        config.onesPlaceDelay = onesDelay
        config.onesPlaceDuration = onesDuration
        config.tensPlaceDelay = tensDelay
        config.tensPlaceDuration = tensDuration
        config.hundredsPlaceDelay = hundredsDelay
        config.hundredsPlaceDuration = hundredsDuration
        config.thousandsPlaceDelay = thousandsDelay
        config.thousandsPlaceDuration = thousandsDuration
        config.tenThousandsPlaceDelay = tenThousandsDelay
        config.tenThousandsPlaceDuration = tenThousandsDuration
    }

    /**
     * Read only when columns are built, so it affects the next update.
     */
    fun setScrollDirection(direction: ScrollDirection) {
        scrollDirection = direction
    }

    /**
     * Colour does not change glyph widths, so a redraw is enough.
     */
    fun setTextColor(color: Int) {
        if (textColor != color) {
            textColor = color
            textPaint.color = color
            invalidate()
        }
    }

    /**
     * Size is in pixels; the width is refreshed and layout requested because every column width
     * depends on it.
     */
    fun setTextSize(size: Float) {
        if (textSize != size) {
            textSize = size
            textPaint.textSize = size
            refreshContentWidth()
            requestLayout()
            invalidate()
        }
    }

    /**
     * 设置自定义字体
     */
    fun setTypeface(typeface: Typeface?) {
        // A null typeface falls back to DEFAULT_BOLD, and an equal typeface skips the relayout.
        val newTypeface = typeface ?: Typeface.DEFAULT_BOLD
        if (customTypeface != newTypeface) {
            customTypeface = newTypeface
            textPaint.typeface = customTypeface
            refreshContentWidth()
            requestLayout()
            invalidate()
        }
    }

    /**
     * 设置字体样式（粗体、斜体等）
     */
    fun setTypeface(typeface: Typeface?, style: Int) {
        // Unlike the one-argument version, a null typeface falls back to DEFAULT before the style
        // is applied.
        val baseTypeface = typeface ?: Typeface.DEFAULT
        val newTypeface = Typeface.create(baseTypeface, style)
        if (customTypeface != newTypeface) {
            customTypeface = newTypeface
            textPaint.typeface = customTypeface
            refreshContentWidth()
            requestLayout()
            invalidate()
        }
    }

    /**
     * 设置数字宽度伸缩动画时间
     */
    fun setWidthAnimationDuration(duration: Long) {
        // Used only in triggerWidthAnimation, where zero or less makes the width snap to its
        // target.
        config.widthAnimationDuration = duration
    }

}

/*
 * Draws a custom horizontal seek bar entirely in onDraw: a gradient track, an overlay over the
 * track from the left padding up to the current progress, two end labels on white pills,
 * caller-supplied tick marks with optional triangles and captions, and finally the thumb. Every
 * horizontal position comes from calculateLeft, which maps a 0..1 fraction to an x coordinate, so
 * the ticks, the overlay edge and the thumb stay aligned. The vertical layout depends on
 * clickHotAreaHeight, with the track centred in that band below paddingTop. Touches that start
 * outside that band are refused, and onMeasure makes the view at least tall enough for the thumb
 * plus its padding.
 */
package com.cytavel.hitch.business.publish.passenger.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.withSave
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.utils.parseColor
import kotlin.math.max

/**
 * The inherited seek bar still keeps progress and max and handles dragging, but onDraw never calls
 * super, so all visible output comes from the drawing code below.
 */
class HitchCustomerSeekBar @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    AppCompatSeekBar(context, attr) {

    // 刻度
    private var tickRect = emptyArray<Tick>()

    // 白色刻度
    private val mTickDivPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    // 最右和最左的文字
    private var leftChar = '低'
    private var rightChar = '高'

    /**
     * Track height; the end pills use half of it as corner radius, and clickHotAreaHeight falls
     * back to it when no thumb is set.
     */
    private var progressDrawableHeight: Float = getDp(16)

    /**
     * calculateLeft adds this to both ends of the thumb path: with present 0 the centre moves this
     * far left of the padded start, with 1 this far right of the padded end, and with 0.5 not at
     * all.
     */
    private val thumbOffset = getDp(7)

    /**
     * Each of the three label setters ignores negative and unchanged values and redraws only on a
     * real change. This one is the gap between each end pill and the track's top and bottom edges.
     */
    var charVerticalMargin = getDp(1)
        set(value) {
            if (field != value && !(value < 0f)) {
                field = value
                invalidate()
            }
        }

    var charHorizontalMargin = getDp(1)
        set(value) {
            if (field != value && !(value < 0f)) {
                field = value
                invalidate()
            }
        }

    var charBgWidth = getDp(18)
        set(value) {
            if (field != value && !(value < 0f)) {
                field = value
                invalidate()
            }
        }


    private var mCharPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#FF879099")
        textSize = getDp(10)
    }

    private var mCharBgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }

    /**
     * The arrow drawable scaled to 9 by 6 dp at construction and used as is for bottom ticks; it
     * stays null if the resource cannot be loaded, and then no triangle is drawn.
     */
    private val triangleBitmap: Bitmap? = drawableToBitmap(
        getDp(9),
        getDp(6),
        ResourcesCompat.getDrawable(resources, R.drawable.hitch_arrow_up_gray, null)
    )

    /**
     * A copy of the arrow turned 180 degrees, built on first use, for ticks whose isBottom is
     * false; null whenever the source bitmap is null.
     */
    private val inversionTriangleBitmap: Bitmap? by lazy {
        triangleBitmap?.let {
            val matrix = Matrix().apply { postRotate(180f) }
            return@lazy Bitmap.createBitmap(it, 0, 0, it.width, it.height, matrix, true)
        }
        return@lazy null
    }

    /**
     * Set only by changeThumbDrawable; while it is null no thumb is drawn, calculateLeft counts
     * the thumb width as 0 and the hot area falls back to the track height.
     */
    private var thumbDrawable: Drawable? = null


    private val isThumbInnerBar = true

    /**
     * Scales the usable width (minus the thumb width) by the fraction, adds the left padding plus
     * half the thumb, then shifts by up to thumbOffset at each end. Example at density 1, width
     * 300, no padding, a 40 px thumb: 0.5 gives 260*0.5+20+0 = 150, 0 gives 20-7 = 13, 1 gives
     * 260+20+7 = 287. The default divides progress by max raised to at least 1, so a max of 0
     * cannot divide by zero.
     */
    private fun calculateLeft(present: Float = progress * 1.0f / max.coerceAtLeast(1)): Float {
        return (measuredWidth - paddingLeft - paddingRight - (thumbDrawable?.bounds?.width()
            ?: 0)) * present + (paddingLeft + (thumbDrawable?.bounds?.width() ?: 0) / 2f) + ((present - 0.5) * 2 * thumbOffset).toFloat()
    }

    /**
     * The full-width track behind everything: a four-stop left-to-right gradient whose 7 dp
     * corners are half the track height. setStyle can replace it.
     */
    private var backgroundDrawable: Drawable = GradientDrawable(
        GradientDrawable.Orientation.LEFT_RIGHT,
        intArrayOf(0xfffd5246.toInt(), 0xffff9053.toInt(), 0xfffff27b.toInt(), 0xff86ff8f.toInt())
    ).apply {
        setStroke(1, "#00E5E9ED".parseColor())
        shape = GradientDrawable.RECTANGLE
        cornerRadius = getDp(7)
    }

    /**
     * A solid overlay whose right edge follows the progress in onDraw, so it covers the gradient
     * from the left padding up to the thumb centre. setStyle can replace it.
     */
    private var progressDrawable: Drawable = GradientDrawable().apply {
        setStroke(0, "#FFE5E9ED".parseColor())
        shape = GradientDrawable.RECTANGLE
        cornerRadius = getDp(7)
        setColor("#FFE5E9ED".parseColor())

    }

    // 两端的低、高文字
    private fun drawEndLeftText(canvas: Canvas) {
        // The pill spans the track height minus charVerticalMargin at the top and bottom, so the
        // default 16 dp track with 1 dp margins gives a 14 dp pill.
        val rect = RectF().apply {
            left = paddingLeft + charHorizontalMargin
            top =
                (clickHotAreaHeight - progressDrawableHeight) / 2.0f + charVerticalMargin + paddingTop
            right = left + charBgWidth
            bottom = paddingTop + (clickHotAreaHeight + progressDrawableHeight) * 0.5f - charVerticalMargin
        }
        canvas.drawRoundRect(
            rect,
            progressDrawableHeight / 2.0f,
            progressDrawableHeight / 2.0f,
            mCharBgPaint
        )
        val charWidth = mCharPaint.measureText(leftChar.toString())
        // A baseline half of (ascent height - descent) below the centre centres the character
        // between its ascent and descent.
        val height =
            -mCharPaint.fontMetrics.ascent - mCharPaint.fontMetrics.descent
        canvas.drawText(
            leftChar.toString(),
            rect.centerX() - charWidth / 2f,
            rect.centerY() + height / 2,
            mCharPaint
        )
    }

    /**
     * Mirror of the left label, anchored to the padded right edge and centred by the same ascent
     * and descent rule.
     */
    private fun drawEndRightText(canvas: Canvas) {
        val rect = RectF().apply {
            right = measuredWidth - paddingRight - charHorizontalMargin
            left = right - charBgWidth
            top =
                (clickHotAreaHeight - progressDrawableHeight) / 2.0f + charVerticalMargin + paddingTop
            bottom = paddingTop + (clickHotAreaHeight + progressDrawableHeight) * 0.5f - charVerticalMargin
        }
        canvas.drawRoundRect(
            rect,
            progressDrawableHeight / 2.0f,
            progressDrawableHeight / 2.0f,
            mCharBgPaint
        )
        val charWidth = mCharPaint.measureText(rightChar.toString())
        val height =
            -mCharPaint.fontMetrics.ascent - mCharPaint.fontMetrics.descent
        canvas.drawText(
            rightChar.toString(),
            rect.centerX() - charWidth / 2f,
            rect.centerY() + height / 2f,
            mCharPaint
        )
    }


    /**
     * Both labels are drawn after the track so they sit on it, and before the ticks and thumb,
     * which can cover them.
     */
    private fun drawEndText(canvas: Canvas) {
        drawEndLeftText(canvas)
        drawEndRightText(canvas)
    }
    /**
     * Places each tick at calculateLeft(scale). In hole mode the rectangle, triangle and caption
     * share one box as wide as the widest of them, so they are centred on each other and move
     * together. Otherwise each part is placed and clamped on its own.
     */
    private fun drawMark(canvas: Canvas) {
        tickRect.forEach { tick ->
            val rect = tick.rect
            val scale = tick.scale
            val showTriangle = tick.hasTriangle
            val text = tick.text
            val textSize = tick.textSize
            val isBottom = tick.isBottom
            val isInnerSeekBar = tick.isInnerSeekBar
            val isHole = tick.isHole
            // The paint is shared by all ticks, so each tick's size is set before measuring; a
            // Tick left at its default size of 0 measures and draws its caption at size 0.
            mMarkTextPaint.textSize = textSize
            val textWidth = mMarkTextPaint.measureText(text, 0, text.length)
            // Adds to the box width only when the tick asks for a triangle and the bitmap has
            // loaded.
            val triangleWidth =
                if (showTriangle) triangleBitmap?.width?.toFloat() ?: 0f else 0f

            if (isHole) {
                // 镂空的模式
                // 1.确定总宽度
                val reactWidth = rect?.width() ?: 0f
                // 2。找到X和Y的位置
                // 正常X,Y的位置是以对象最中心的位置，但是为了看起来居中，要移动位置
                var x = calculateLeft(scale)
                val y = 0f
                val bitmapWidth = max(textWidth, triangleWidth)
                val totalWidth: Float = max(reactWidth, bitmapWidth)

                // Turns the centre x into the box's left edge. Example: centre 150, a rect 4 wide
                // and a caption 30 wide give a 30-wide box starting at 135.
                x -= totalWidth / 2f

                // 边缘检测(inner seekbar直接移动到边上即刻)
                if (isInnerSeekBar && x + totalWidth > (measuredWidth - paddingEnd)) {
                    x -= (x + totalWidth) - (measuredWidth - paddingEnd)
                }
                if (!isInnerSeekBar && x + totalWidth > measuredWidth) {
                    x -= (x + totalWidth) - measuredWidth
                }
                if (isInnerSeekBar && x < paddingLeft) {
                    x = paddingLeft.toFloat()
                }
                // The translation is horizontal only; the y values below are measured from the top
                // of the view, with paddingTop added where needed.
                canvas.withSave {
                    canvas.translate(x, y)
                    // Rectangles with zero width or height are skipped; a drawn rectangle is
                    // centred in the box and vertically in the hot band.
                    if (rect != null && rect.width() != 0f && rect.height() != 0f) {
                        // drawRect
                        drawTick(
                            canvas,
                            (totalWidth - reactWidth) / 2f,
                            (clickHotAreaHeight - rect.height()) / 2f + paddingTop,
                            rect
                        )
                    }
                    if (showTriangle && !hideTriangleProgress) {
                        // For bottom ticks the upright arrow's top is 4 dp below the track's
                        // bottom edge; other ticks use the flipped arrow 4 dp below the top
                        // padding.
                        var yPosition = clickHotAreaHeight - (clickHotAreaHeight - progressDrawableHeight) / 2.0f + getDp(4) + paddingTop
                        val bitmap = if (isBottom) triangleBitmap else inversionTriangleBitmap
                        bitmap?.let {
                            canvas.drawBitmap(it, (totalWidth - it.width) / 2f, if (isBottom) yPosition else paddingTop + getDp(4), null)
                        }
                    }
                    // Blank captions are skipped here, while the other branch skips only empty
                    // ones. The baseline is one line height (bottom minus top metric) below the
                    // view top, or that far below a point 12 dp under the track for bottom
                    // captions.
                    if (text.isNotBlank()) {
                        var currentRectTop = clickHotAreaHeight - (clickHotAreaHeight - progressDrawableHeight) / 2.0f + getDp(12) + paddingTop
                        canvas.drawText(
                            text,
                            (totalWidth - textWidth) / 2f,
                            mMarkTextPaint.fontMetrics.bottom - mMarkTextPaint.fontMetrics.top + (if (isBottom) currentRectTop else 0f),
                            mMarkTextPaint
                        )
                    }
                }
            } else {
                // Without hole mode the rectangle, triangle and caption are each centred on the
                // tick x by themselves, so near the edges they can be shifted by different
                // amounts.
                var x = calculateLeft(scale) - (rect?.width() ?: 0f) / 2f
                if (isInnerSeekBar && x + (rect?.width() ?: 0f) > (measuredWidth - paddingEnd)) {
                    x -= (x + (rect?.width() ?: 0f) - (measuredWidth - paddingEnd))
                }
                // Here the left-padding clamp applies only when a rectangle is drawn; the right
                // clamp above has already run.
                if (rect != null && rect.width() != 0f && rect.height() != 0f) {
                    if (isInnerSeekBar && x < paddingLeft) {// 边缘检测(inner seekbar直接移动到边上即刻)
                        x = paddingLeft.toFloat()
                    }
                    drawTick(canvas, x, (clickHotAreaHeight - rect.height()) / 2 + paddingTop, rect)
                }
                if (showTriangle && !hideTriangleProgress) {
                    val bitmap = if (isBottom) triangleBitmap else inversionTriangleBitmap
                    bitmap?.let {
                        // Only inner triangles are clamped, and only at the right side.
                        var trX =
                            calculateLeft(scale) - it.width / 2
                        if (isInnerSeekBar && trX + it.width > measuredWidth - paddingEnd) {
                            trX -= (trX + it.width) - (measuredWidth - paddingEnd)
                        }
                        val yPosition =
                            clickHotAreaHeight - (clickHotAreaHeight - progressDrawableHeight) / 2 + getDp(
                                4
                            ) + paddingTop
                        canvas.drawBitmap(it, trX, if (isBottom) yPosition else paddingTop + getDp(4), null)
                    }
                }
                if (text.isNotEmpty()) {
                    var rectLeft =
                        calculateLeft(scale) - textWidth / 2f

                    // Captions are clamped against paddingRight, while rectangles and triangles
                    // use paddingEnd.
                    if (isInnerSeekBar && rectLeft + textWidth > measuredWidth - paddingRight) {
                        rectLeft -= (rectLeft + textWidth) - (measuredWidth - paddingRight)
                    }

                    if (!isInnerSeekBar && rectLeft + textWidth > measuredWidth) {
                        rectLeft -= (rectLeft + textWidth) - measuredWidth
                    }

                    val currentRectTop =
                        clickHotAreaHeight - (clickHotAreaHeight - progressDrawableHeight) / 2 + getDp(
                            12
                        ) + paddingTop
                    val height =
                        mMarkTextPaint.fontMetrics.bottom - mMarkTextPaint.fontMetrics.top


                    if (isInnerSeekBar && rectLeft < paddingLeft) {
                        rectLeft = paddingLeft.toFloat()
                    }

                    canvas.drawText(
                        text,
                        rectLeft,
                        height + if (isBottom) currentRectTop else 0f,
                        mMarkTextPaint
                    )
                }
            }
        }
    }

    /**
     * Centres the thumb on the progress x with its top at paddingTop. It is drawn last, so it
     * covers ticks and labels.
     */
    private fun drawThumb(canvas: Canvas) {
        thumbDrawable?.let {
            val thumbLeft =
                calculateLeft() - (thumbDrawable?.bounds?.width() ?: 0) / 2f
            val thumbTop = paddingTop.toFloat()
            canvas.withSave {
                canvas.translate(thumbLeft, thumbTop)
                it.draw(canvas)
            }
        }
    }

    /**
     * The canvas is shifted first, so rectF's own left and top add to the given offsets; a rect
     * starting at 0,0 lands exactly at them.
     */
    private fun drawTick(canvas: Canvas, rectLeft: Float, rectTop: Float, rectF: RectF) {
        canvas.withSave {
            canvas.translate(rectLeft, rectTop)
            canvas.drawRect(rectF, mTickDivPaint)
        }
    }

    /**
     * Returns null for a null drawable. A BitmapDrawable with nonzero height comes back as a
     * scaled copy at the target size; anything else is drawn into a new ARGB_8888 bitmap at the
     * size cut to whole pixels. On an exception the stack trace is printed and the last value
     * assigned is returned, either the drawable's unscaled bitmap or null.
     */
    private fun drawableToBitmap(width: Float, height: Float, drawable: Drawable?): Bitmap? {

        if (drawable == null) {
            return null
        }

        var drawBitmap: Bitmap? = null

        try {
            // 位图直接按目标尺寸缩放
            if (drawable is BitmapDrawable) {
                drawBitmap = drawable.bitmap
                drawBitmap?.let {
                    if (it.height > 0) {
                        val matrix = Matrix()
                        val scaleHeight: Float = (height * 1.0f) / it.height
                        val scaleWidth: Float = (width * 1.0f) / it.width
                        matrix.postScale(scaleWidth, scaleHeight)
                        return Bitmap.createBitmap(
                            it,
                            0,
                            0,
                            it.width,
                            it.height,
                            matrix,
                            true
                        )
                    }
                }
            }

            val config =
                Bitmap.Config.ARGB_8888

            // 建立对应 bitmap
            drawBitmap = Bitmap.createBitmap(width.toInt(), height.toInt(), config)

            // 建立对应 bitmap 的画布
            val canvas = Canvas(drawBitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)

            // 把 drawable 内容画到画布中
            drawable.draw(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return drawBitmap
    }

    /**
     * Converts dp to pixels with the display density; for example 16 at density 3 gives 48.
     */
    private fun getDp(value: Number): Float = context.resources.displayMetrics.density * value.toFloat()

    /**
     * Height of the band that holds the track, thumb and touch area, measured from paddingTop. It
     * is read on every draw and touch, so a thumb change moves all of them.
     */
    private val clickHotAreaHeight: Float
        get() = (thumbDrawable?.bounds?.height()?.toFloat()
            ?: progressDrawableHeight)

    /**
     * Sizes the thumb bounds from dp values. It neither invalidates nor requests layout, so the
     * new size reaches onMeasure and drawing only on the next such pass.
     */
    fun changeThumbDrawable(
        drawableRes: Int,
        width: Float,
        height: Float
    ) {
        thumbDrawable =
            ResourcesCompat.getDrawable(resources, drawableRes, null)
        thumbDrawable?.setBounds(
            0,
            0,
            getDp(width).toInt(),
            getDp(height).toInt()
        )
    }

    /**
     * True when the touch falls anywhere across the view's width and inside the hot band
     * vertically; the side padding counts as inside.
     */
    private fun isClickSeekBar(event: MotionEvent): Boolean {
        return if (0f <= event.x && event.x <= measuredWidth.toFloat() && paddingTop.toFloat() <= event.y && event.y <= clickHotAreaHeight + paddingTop) {
            true
        } else false
    }

    private var hideTriangleProgress = false

    /**
     * Only ACTION_DOWN is filtered. When this view does not take the down event, the framework
     * does not send it the rest of that gesture, while moves that leave the band after a valid
     * press still reach the seek bar.
     */
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        return if (event != null && event.action == MotionEvent.ACTION_DOWN && !isClickSeekBar(event)) {
            false
        } else {
            super.dispatchTouchEvent(event)
        }
    }

    /**
     * Hides or shows every tick triangle; passing the current value returns without a redraw.
     */
    fun hideTriangle(isHideTriangle: Boolean) {
        if (isHideTriangle == hideTriangleProgress) return
        hideTriangleProgress = isHideTriangle
        invalidate()
    }

    /**
     * The drawing order sets the stacking: track, overlay, end labels, ticks, thumb. The track and
     * overlay are drawn with the canvas shifted down to the track's top, so their bounds start at
     * y 0. The overlay ends at the same x that the thumb is centred on.
     */
    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) return
        // 进度条
        val translateY = (clickHotAreaHeight - progressDrawableHeight) / 2.0f + paddingTop
        canvas.withSave {
            canvas.translate(0f, translateY)
            backgroundDrawable.bounds = Rect(
                paddingLeft,
                0,
                measuredWidth - paddingRight,
                progressDrawableHeight.toInt()
            )
            progressDrawable.bounds = Rect(
                paddingLeft,
                0,
                calculateLeft().toInt(),
                progressDrawableHeight.toInt()
            )
            backgroundDrawable.draw(canvas)
            progressDrawable.draw(canvas)
        }
        // 刻度文字
        drawEndText(canvas)
        // 绘制刻度
        drawMark(canvas)
        // 绘制拇指
        drawThumb(canvas)
    }

    /**
     * Keeps the superclass width, and the larger of its height and the padded thumb height.
     * Example: 4 px padding above and below with a 30 px thumb gives at least 38.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var measuredHeight =
            paddingTop + (thumbDrawable?.bounds?.height() ?: 0) + paddingBottom
        if (measuredHeight < this.measuredHeight) {
            measuredHeight = this.measuredHeight
        }
        setMeasuredDimension(measuredWidth, measuredHeight)
    }

    /**
     * Replaces the tick list. A null drawable keeps the current one instead of clearing it.
     */
    fun setStyle(
        ticks: Array<Tick>, progressDrawable: Drawable? = null,
        backgroundDrawable: Drawable? = null
    ) {
        this.tickRect = ticks
        backgroundDrawable?.let { this.backgroundDrawable = it }
        progressDrawable?.let { this.progressDrawable = it }
        invalidate()
    }

    /**
     * Shared by all tick captions; drawMark overwrites its text size for each tick, so only its
     * colour carries over between draws.
     */
    private val mMarkTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        textSize = getDp(12)
        color = Color.parseColor("#FF879099")
    }

    /**
     * Changes the caption colour without invalidating; it shows on the next draw.
     */
    fun setTextColor(color: String) {
        mMarkTextPaint.color = color.parseColor()
    }

    fun setTickColor(color: String) {
        mTickDivPaint.color = color.parseColor()
    }

    /**
     * One mark: scale is the same 0..1 fraction that calculateLeft takes. The width of rect
     * positions the block and its left and top add an offset in drawTick. isBottom puts the
     * triangle and caption below the track instead of above. isInnerSeekBar selects which edge
     * clamping drawMark applies.
     */
    data class Tick(
        val rect: RectF? = null, // 如果为null则忽略view,为shap或者图片等
        val scale: Float, // 刻度位置
        val hasTriangle: Boolean = false, // 是否有三角
        val text: String = "", // 需要显示的字符
        val textSize: Float = 0f, // 字体大小
        val isBottom: Boolean = true, // 是否显示在底部
        val isInnerSeekBar: Boolean = true, // 默认跟着progress的刻度（左右都不超出），否则正常刻度
        val isHole: Boolean = false, // 是否需要镂空（只针对带外面矩形图形，破规的和字体则不用管）
    )
}

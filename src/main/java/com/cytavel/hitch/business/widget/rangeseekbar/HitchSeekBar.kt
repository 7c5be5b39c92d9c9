/*
 * Models one thumb of a two-thumb range seek bar: its position as a 0–1 fraction of the track, its
 * hit box, its thumb bitmap and a rounded label bubble drawn above it. The constructor reads
 * styled attributes, builds the thumb bitmaps and resolves the bubble height, in that order. The
 * owning bar calls onSizeChanged to place the thumb, slide to move it, collide for hit tests and
 * draw on each frame. Bubble placement reads the other thumb's indicatorRect through the owner, as
 * left by that thumb's most recent draw, so the two thumbs' bubbles can push each other apart.
 */
package com.cytavel.hitch.business.widget.rangeseekbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.publicbundle.utils.DeviceUtil
import java.text.DecimalFormat

/**
 * thumb
 */
class HitchSeekBar(
    var hitchRangeSeekBar: HitchRangeSeekBar,
    attrs: AttributeSet?,
    var isLeft: Boolean
) {

    private var thumbDrawableId: Int = 0
    private var thumbInactivatedDrawableId = 0
    private var thumbBitmap: Bitmap?=null
    private var thumbInactivatedBitmap: Bitmap?=null
    /**
     * Fraction along the track, kept in 0..1 by slide; progress and every horizontal offset in
     * draw and collide derive from it.
     */
    var currPercent: Float = 0.toFloat()
    /**
     * When true, onDrawThumb uses the activated bitmap even if an inactivated one exists.
     */
    var activate = false

    /**
     * Hit box around the thumb centre, set by onSizeChanged with a 1 px inset and shifted by the
     * track offset in collide.
     */
    var left: Int = 0
    var right: Int = 0
    var bottom: Int = 0
    var top: Int = 0

    var thumbWidth: Int = 0
    var thumbHeight: Int = 0

    private var indicatorMargin: Int = 0
    private var indicatorTextSize: Int = 0
    private var indicatorTextColor: Int = 0
    /**
     * Starts as WRAP_CONTENT (-1) and is replaced in initVariables; indicatorWidth stays -1, so
     * the width minimum in onDrawIndicator never applies to a measured bubble.
     */
    private var indicatorHeight: Int = 0
    private var indicatorWidth: Int = 0
    private var indicatorRadius: Float = 0.toFloat()
    private var indicatorPaddingLeft: Int = 0
    private var indicatorPaddingRight: Int = 0
    private var indicatorPaddingTop: Int = 0
    private var indicatorPaddingBottom: Int = 0
    private var userText2Draw: String?=null
    private var isShowIndicator = true
    private var isVisible = true
    private var indicatorBackgroundColor: Int = 0
    /**
     * Rewritten on every draw; the right thumb reads the left thumb's copy when resolving overlap.
     */
    private val indicatorTextRect = Rect()
    private val indicatorRect = Rect()
    private var indicatorTextDecimalFormat: DecimalFormat? = null
    private var indicatorTextStringFormat: String?=null

    val context: Context
        get() = hitchRangeSeekBar.context

    val resources: Resources
        get() = context.resources

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Linear mapping of the fraction onto the owner's range, e.g. min 0, max 24 and currPercent
     * 0.25 give 6.
     */
    val progress: Float
        get() {
            val range = hitchRangeSeekBar.maxProgress - hitchRangeSeekBar.minProgress
            return hitchRangeSeekBar.minProgress + range * currPercent
        }

    val rawHeight: Int
        get() = indicatorHeight + indicatorMargin + thumbHeight

    /**
     * initAttrs must run first because it sets the ids and sizes that initBitmap and initVariables
     * read.
     */
    init {
        initAttrs(attrs)
        initBitmap()
        initVariables()
    }

    /**
     * drawable convert to bitmap
     */
    private fun drawableToBitmap(width: Int, height: Int, drawable: Drawable): Bitmap? {
        // A BitmapDrawable with positive height is scaled by a matrix, e.g. 52 px wide to a 26 px
        // thumb gives sx 0.5; any other drawable is drawn onto a new ARGB canvas of the target
        // size. An exception is printed and whatever bitmap was held at that point, possibly null,
        // is returned.
        var bitmap: Bitmap? = null
        try {
            if (drawable is BitmapDrawable) {
                bitmap = drawable.bitmap
                if (bitmap != null && bitmap.height>0) {
                    val matrix = Matrix()
                    val sx = 1f * width / bitmap.width
                    val sy = 1f * height / bitmap.height
                    matrix.postScale(sx, sy)
                    return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap!!)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * format the indicatorText
     */
    private fun formatCurrentIndicatorText(userText2Draw: String?): String? {
        // Null or empty text falls back to the progress formatted with the decimal format, or ""
        // without one; a string format, when set, then wraps either result.
        var userText2Draw = userText2Draw
        if (TextUtils.isEmpty(userText2Draw)) {
            val decimalFormat = indicatorTextDecimalFormat
            if (isLeft)
                userText2Draw = if (decimalFormat == null) "" else decimalFormat.format(progress.toDouble())
            else
                userText2Draw = if (decimalFormat == null) "" else decimalFormat.format(progress.toDouble())
        }

        if (indicatorTextStringFormat != null) userText2Draw = String.format(indicatorTextStringFormat!!, userText2Draw)
        return userText2Draw
    }

    private fun initAttrs(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.HitchRangeSeekBar) ?: return
        indicatorMargin = array.getDimension(R.styleable.HitchRangeSeekBar_hrsb_indicator_margin, 0f).toInt()
        indicatorHeight = WRAP_CONTENT
        indicatorWidth = WRAP_CONTENT

        indicatorTextSize = array.getDimension(R.styleable.HitchRangeSeekBar_hrsb_indicator_text_size,
            DeviceUtil.dip2pxFloat(context, 14f)
        ).toInt()

        indicatorTextColor = array.getColor(R.styleable.HitchRangeSeekBar_hrsb_indicator_text_color, -0x1)
        indicatorBackgroundColor = array.getColor(R.styleable.HitchRangeSeekBar_hrsb_indicator_bg_color,context.getContextColor(R.color.colorAccent))
        indicatorPaddingLeft = array.getDimension(R.styleable.HitchRangeSeekBar_hrsb_indicator_padding_left, 0f).toInt()
        indicatorPaddingRight = array.getDimension(R.styleable.HitchRangeSeekBar_hrsb_indicator_padding_right, 0f).toInt()
        indicatorPaddingTop = array.getDimension(R.styleable.HitchRangeSeekBar_hrsb_indicator_padding_top, 0f).toInt()
        indicatorPaddingBottom = array.getDimension(R.styleable.HitchRangeSeekBar_hrsb_indicator_padding_bottom, 0f).toInt()
        indicatorRadius = array.getDimension(R.styleable.HitchRangeSeekBar_hrsb_indicator_radius, 0f)

        // An inactivated id of 0 means no inactivated bitmap; thumb size defaults to 26 dp each
        // way.
        thumbDrawableId = array.getResourceId(R.styleable.HitchRangeSeekBar_hrsb_thumb_drawable, R.drawable.hitch_time_range_seek_thumb)
        thumbInactivatedDrawableId = array.getResourceId(R.styleable.HitchRangeSeekBar_hrsb_thumb_inactivated_drawable, 0)
        thumbWidth = array.getDimension(R.styleable.HitchRangeSeekBar_hrsb_thumb_width,
            DeviceUtil.dip2pxFloat(context, 26f)).toInt()
        thumbHeight = array.getDimension(R.styleable.HitchRangeSeekBar_hrsb_thumb_height,
            DeviceUtil.dip2pxFloat(context, 26f)).toInt()
        array.recycle()
    }

    /**
     * init the bitmap needed to draw at first time
     */
    private fun initBitmap() {
        // Also called from onSizeChanged, so bitmaps are rebuilt at the current thumb size.
        setThumbDrawableId(thumbDrawableId,
            thumbWidth,
            thumbHeight)

        setThumbInactivatedDrawableId(thumbInactivatedDrawableId, thumbWidth, thumbHeight)
    }

    private fun initVariables() {
        // Only resolves while still WRAP_CONTENT, so repeated calls from onSizeChanged do not add
        // padding again; e.g. text 42 px with padding 6 and 6 gives 54.
        if (indicatorHeight == WRAP_CONTENT) indicatorHeight = indicatorTextSize + indicatorPaddingTop + indicatorPaddingBottom
    }

    /**
     * draw indicator, auto fix the position in view
     */
    private fun onDrawIndicator(canvas: Canvas, paint: Paint, text2Draw: String?) {
        // With no text nothing is drawn, and indicatorRect keeps its previous value.
        if (text2Draw == null) return
        paint.textSize = indicatorTextSize.toFloat()
        paint.isFakeBoldText = true
        paint.style = Paint.Style.FILL
        paint.color = indicatorBackgroundColor

        paint.getTextBounds(text2Draw, 0, text2Draw.length, indicatorTextRect)

        //calculate the indicator's width & height，and it's scope
        var rectWidth = indicatorTextRect.width() + indicatorPaddingLeft + indicatorPaddingRight
        // The bubble is the measured text plus padding, e.g. text 40 px wide with padding 10 and
        // 10 gives 60, grown only to a larger minimum.
        val minWidth = indicatorWidth
        if (minWidth > rectWidth) rectWidth = minWidth
        var rectHeight = indicatorTextRect.height() + indicatorPaddingTop + indicatorPaddingBottom
        val minHeight = indicatorHeight
        if (minHeight > rectHeight) rectHeight = minHeight
        // Coordinates are local to the translated canvas: the bubble is centred over the thumb and
        // its bottom sits indicatorMargin above the thumb's top.
        indicatorRect.left = thumbWidth / 2 - rectWidth / 2
        indicatorRect.top = bottom - rectHeight - thumbHeight - indicatorMargin
        indicatorRect.right = indicatorRect.left + rectWidth
        indicatorRect.bottom = indicatorRect.top + rectHeight


        // realLeft is the thumb centre in track pixels; if half the bubble would cross the track
        // start it shifts right, e.g. width 60 and realLeft 20 shift it by 10.
        if (isLeft) {
            val realLeft = (currPercent * hitchRangeSeekBar.progressWidth + thumbWidth / 2).toInt()
            if (realLeft < rectWidth / 2) {

                val diff = rectWidth / 2 - realLeft
                indicatorRect.left += diff
                indicatorRect.right += diff
            }
        } else {
            // realRight is the distance to the track end; the bubble shifts left by the amount its
            // overhang beyond the thumb exceeds that distance.
            val realRight = (hitchRangeSeekBar.progressWidth - currPercent * hitchRangeSeekBar.progressWidth).toInt()
            if (realRight < (rectWidth - thumbWidth) / 2) {

                val diff = (rectWidth - thumbWidth) / 2 - realRight
                indicatorRect.left -= diff
                indicatorRect.right -= diff
            }
        }

        // Gap between the left bubble's right edge and the right bubble's left edge in track
        // coordinates, plus half a thumb; a negative value means the bubbles overlap.
        val distance = (hitchRangeSeekBar.rightSeekBar.indicatorRect.left +
                hitchRangeSeekBar.progressWidth * hitchRangeSeekBar.rightSeekBar.currPercent -
                (hitchRangeSeekBar.leftSeekBar.indicatorRect.right + hitchRangeSeekBar.progressWidth * hitchRangeSeekBar.leftSeekBar.currPercent) +
                thumbWidth / 2).toInt()
        if (distance < 0) {
            if (isLeft) {
                // The left bubble moves left by the overlap unless that would pass the track
                // start; then it is pinned there and a redraw is requested so the right thumb can
                // resolve the rest.
                if (indicatorRect.left + distance + currPercent * hitchRangeSeekBar.progressWidth > 0) {
                    indicatorRect.left += distance
                    indicatorRect.right += distance
                } else {
                    indicatorRect.left = (-(currPercent * hitchRangeSeekBar.progressWidth)).toInt()
                    indicatorRect.right = indicatorRect.left + rectWidth
                    hitchRangeSeekBar.invalidate()
                }
            } else {
                // The right bubble gives way only once the left bubble sits at or before the track
                // start and cannot move further.
                val lineprogressLeft1 = hitchRangeSeekBar.leftSeekBar.indicatorRect.left + (hitchRangeSeekBar.progressWidth * hitchRangeSeekBar.leftSeekBar.currPercent).toInt()
                if (lineprogressLeft1 <= 0) {
                    indicatorRect.left -= distance
                    indicatorRect.right -= distance
                }
            }
        }

        if (indicatorRadius > 0f) {
            canvas.drawRoundRect(RectF(indicatorRect), indicatorRadius, indicatorRadius, paint)
        } else {
            canvas.drawRect(indicatorRect, paint)
        }
        val realPaddingLeft: Int
        val realPaddingBottom: Int

        //calculate the indicatorText's position
        if (indicatorPaddingLeft > 0) {
            realPaddingLeft = indicatorRect.left + indicatorPaddingLeft
        } else if (indicatorPaddingRight > 0) {
            realPaddingLeft = indicatorRect.right - indicatorPaddingRight - indicatorTextRect.width()
        } else {
            realPaddingLeft = indicatorRect.left + (rectWidth - indicatorTextRect.width()) / 2
        }

        // Text y is a baseline, so the text height is added from the top or taken from the bottom;
        // the centred case adds 1 px.
        if (indicatorPaddingTop > 0) {
            realPaddingBottom = indicatorRect.top + indicatorTextRect.height() + indicatorPaddingTop
        } else if (indicatorPaddingBottom > 0) {
            realPaddingBottom = indicatorRect.bottom - indicatorTextRect.height() - indicatorPaddingBottom
        } else {
            realPaddingBottom = indicatorRect.bottom - (rectHeight - indicatorTextRect.height()) / 2 + 1
        }
        paint.color = indicatorTextColor

        canvas.drawText(text2Draw,
            realPaddingLeft.toFloat(),
            realPaddingBottom.toFloat(),
            paint)
    }

    private fun onDrawThumb(canvas: Canvas) {
        // Falls back to the activated bitmap, and draws nothing if that is missing too.
        var bitmap = thumbInactivatedBitmap
        // the activated thumb is used while activated or when no inactivated thumb exists
        if (bitmap == null || activate) {
            bitmap = thumbBitmap ?: return
        }
        // x is 0 because draw has already translated the canvas; y centres the thumb on the
        // progress line, plus 1 px.
        canvas.drawBitmap(bitmap!!, 0f, (hitchRangeSeekBar.progressTop + (hitchRangeSeekBar.progressHeight - thumbHeight) / 2f + 1).toFloat(), null)

    }

    private fun setThumbDrawableId(thumbDrawableId: Int, width: Int, height: Int) {
        // An unusable id or size leaves the current bitmap in place.
        if (thumbDrawableId == 0 || width <= 0 || height <= 0) return
        this.thumbDrawableId = thumbDrawableId
        val drawable = resources.getDrawable(thumbDrawableId, null)
        thumbBitmap = drawableToBitmap(width, height, drawable)
    }

    private fun setThumbInactivatedDrawableId(thumbInactivatedDrawableId: Int, width: Int, height: Int) {
        if (thumbInactivatedDrawableId == 0) return

        this.thumbInactivatedDrawableId = thumbInactivatedDrawableId
        val drawable = resources.getDrawable(thumbInactivatedDrawableId, null)
        thumbInactivatedBitmap = drawableToBitmap(width, height, drawable)
    }

    fun setTypeface(typeFace: Typeface?) {
        paint.typeface = typeFace
    }

    /**
     * judging if the click is among thumb
     */
    fun collide(x: Float, y: Float): Boolean {
        // The box is shifted by the thumb's track offset; comparisons are strict, so a touch
        // exactly on an edge misses.
        val offsetX = (hitchRangeSeekBar.progressWidth * currPercent).toInt()
        return x > left + offsetX && x < right + offsetX && y > top && y < bottom
    }

    fun slide(percent: Float) {
        var percent = percent
        // Out-of-range input is clamped, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        if (percent < 0) percent = 0f
        else if (percent > 1) percent = 1f
        currPercent = percent
    }

    private var anim: ValueAnimator? = null
    /**
     * Not read in this class; materialRestore animates it back to 0 and invalidates the owner on
     * every frame.
     */
    var material = 0F

    fun materialRestore() {
        // Cancelling also fires the old animator's end listener, which sets material to 0 before
        // the new animator reads its start value.
        anim?.cancel()
        anim = ValueAnimator.ofFloat(this.material, 0f)
        anim?.addUpdateListener {
            material = it.animatedValue as Float
            hitchRangeSeekBar.invalidate()
        }
        anim?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Forces exactly 0 once the animation ends, even when it is cancelled.
                material = 0F
                hitchRangeSeekBar.invalidate()
            }
        })
        anim?.start()
    }


    fun draw(canvas: Canvas) {
        if (!isVisible) return
        // The thumb is shifted by its track offset, with the left thumb nudged left and the right
        // thumb right by a quarter width, e.g. 6 px for a 26 px thumb; save and restore keep both
        // translations local to this thumb.
        val realThumbLeftX = (hitchRangeSeekBar.progressWidth * currPercent).toInt()
        val translateX: Int
        if (isLeft) {
            translateX = realThumbLeftX - thumbWidth / 4
        } else {
            translateX = realThumbLeftX + thumbWidth / 4
        }
        canvas.save()
        canvas.translate(translateX.toFloat(), 0f)
        canvas.translate(left.toFloat(), 0f)
        // The bubble is drawn before the thumb, so the thumb paints over any overlap.
        onDrawIndicator(canvas, paint, formatCurrentIndicatorText(userText2Draw))

        onDrawThumb(canvas)

        canvas.restore()
    }

    /**
     * x and y are the thumb centre; e.g. x 13 with a 26 px thumb gives left 1 and right 25.
     */
    fun onSizeChanged(x: Int, y: Int) {
        initVariables()
        initBitmap()
        left = x - thumbWidth / 2 + 1
        right = x + thumbWidth / 2 - 1
        top = y - thumbHeight / 2 + 1
        bottom = y + thumbHeight / 2 - 1
    }

    fun setShowIndicatorEnable() {
        isShowIndicator = true
    }

    /**
     * Non-empty text replaces the formatted progress; null or empty text restores it.
     */
    fun setIndicatorText(text: String?) {
        userText2Draw = text
    }

    companion object {

        const val MATCH_PARENT = -2

        const val WRAP_CONTENT = -1
    }
}

/*
 * Draws a dimmed mask over the view with a rounded-rectangle hole for the camera area, an outline
 * around the hole, optional L-shaped corner marks and an optional hint bitmap. Styling is read
 * from XML attributes once at construction. Sizes come from setCameraSize, setTotalWidth and
 * setTotalHeight, each clamped to the screen, and onMeasure may later raise the totals to the
 * measured size. onDraw places the hole either centred or at the insets, punches it out of an
 * off-screen layer, then strokes the border over it.
 */
package com.alnovel.business.driverauth.camera

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.utils.DeviceUtil
import kotlin.math.min

class CameraMaskView @JvmOverloads constructor(
        context: Context,
        attr :AttributeSet ?= null,
        defStyleAttr :Int = 0)
    : View(context, attr, defStyleAttr) {

    /**
     * The totals are readable from outside but change only through the setters and onMeasure. The
     * camera sizes are also lowered in onDraw.
     */
    var totalWidth = 0
        private set
    var totalHeight = 0
        private set
    var cameraWidth = 0
        private set
    var cameraHeight = 0
        private set
    private var hintLeft = 0
    private var hintTop = 0
    private var hintIcon : Bitmap? = null

    private var maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val cameraRect = RectF()

    /**
     * Lazy, and cast to Activity when first read, so any other kind of context throws
     * ClassCastException at that point.
     */
    private val screenWidth by lazy { DeviceUtil.getScreenWidth(context as Activity) }
    private val screenHeight by lazy { DeviceUtil.getScreenHeight(context as Activity) }

    private var cornerRadius = 0
    private var borderWidth = 0
    private var borderColor = 0
    private var maskColor = 0
    private var frameColor= 0

    private var frameCorner = 0
    private var frameBoldLength = 0

    private var showCorners = false

    private var horizontalInset = 0
    private var verticalInset = 0

    /**
     * FRAME_TYPE_VIDEO makes onDraw centre the hole vertically within the measured height instead
     * of totalHeight.
     */
    private var frameType = FRAME_TYPE_PHOTO
    private var layoutHeight = 0
    private var frameVisible = true


    init {
        readAttributes(context, attr)
    }

    private fun drawFrameCorners(left :Float, top :Float , right :Float, bottom :Float, canvas :Canvas) {
        // Brackets need frameCorner to be at least borderWidth. The stroke width is the
        // difference, so the defaults 6 and 2 give a 4 px stroke.
        if (frameCorner < borderWidth) return

        framePaint.strokeWidth = (frameCorner - borderWidth).toFloat()
        val path = Path()
        // Each of the four paths runs frameBoldLength along one edge into a corner, then
        // frameBoldLength along the other edge.
        path.moveTo(left, top + frameBoldLength)
        path.lineTo(left, top)
        path.lineTo(left + frameBoldLength, top)
        canvas.drawPath(path, framePaint)
        path.reset()
        path.moveTo(right - frameBoldLength, top)
        path.lineTo(right, top)
        path.lineTo(right, top + frameBoldLength)
        canvas.drawPath(path, framePaint)
        path.reset()
        path.moveTo(left, bottom - frameBoldLength)
        path.lineTo(left, bottom)
        path.lineTo(left + frameBoldLength, bottom)
        canvas.drawPath(path, framePaint)
        path.reset()
        path.moveTo(right - frameBoldLength, bottom)
        path.lineTo(right, bottom)
        path.lineTo(right, bottom - frameBoldLength)
        canvas.drawPath(path, framePaint)

    }

    private fun readAttributes(context: Context, attr: AttributeSet?) {
        // Indices into R.styleable.CameraMaskView
        context.obtainStyledAttributes(attr, R.styleable.CameraMaskView).apply {
            // These are positional indices into the styleable array, so they move if its attribute
            // set changes.
            borderWidth = getDimensionPixelOffset(8, DEFAULT_FRAME_WIDTH)
            borderColor = getColor(3, Color.WHITE)
            cornerRadius = getDimensionPixelOffset(4, DEFAULT_FRAME_CORNER)
            maskColor = getColor(9, Color.parseColor("#b3000000"))
            frameColor = getColor(2, Color.parseColor("#00000000"))
            frameCorner = getDimensionPixelOffset(1, DEFAULT_FRAME_CORNER)
            frameBoldLength = getDimensionPixelOffset(0,
                    DEFAULT_FRAME_BOLD_LENGTH)
            showCorners = getBoolean(10, false)
            horizontalInset = getDimensionPixelOffset(5, 0)
            verticalInset = getDimensionPixelOffset(6, 0)
            frameType = getInteger(7, FRAME_TYPE_PHOTO)
            recycle()
        }

        framePaint.apply {
            color = borderColor
            strokeWidth = borderWidth.toFloat()
            style = Paint.Style.STROKE
        }

        textPaint.apply {
            this.textAlign = Paint.Align.CENTER
            this.color = Color.WHITE
            this.textSize = DeviceUtil.spToPx(context,15f).toFloat()
        }
        // Makes the whole view render on a software canvas, including the saveLayer and CLEAR
        // xfermode used in onDraw.
        setLayerType(View.LAYER_TYPE_SOFTWARE,null)

    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cameraHeight == 0 || cameraWidth == 0) {
            return
        }
        // Lowers the camera size to the totals permanently, so raising the totals afterwards does
        // not bring the old size back.
        cameraWidth = cameraWidth.coerceAtMost(totalWidth)
        cameraHeight = cameraHeight.coerceAtMost(totalHeight)
        // When the camera fills the whole view there is nothing to mask, and the hint icon is
        // skipped as well.
        if (cameraWidth == totalWidth && cameraHeight == totalHeight) {
            return
        }

        layoutHeight = if(frameType == FRAME_TYPE_VIDEO) measuredHeight else totalHeight

        if (frameVisible) {
            var left :Float
            var right:Float
            var top :Float
            var bottom :Float

            // Example: totalWidth 1080 and cameraWidth 900 give dx 90, so the hole spans 90 to
            // 990. With horizontalInset 40 it spans 40 to 940 instead. An inset applies only when
            // it is positive.
            val dx = (totalWidth - cameraWidth) / 2
            val dy = (layoutHeight - cameraHeight) / 2

            left = if (horizontalInset > 0) horizontalInset.toFloat() else dx.toFloat()
            top = if (verticalInset > 0) verticalInset.toFloat() else dy.toFloat()

            right = if (horizontalInset > 0) (horizontalInset + cameraWidth).toFloat() else (totalWidth - dx).toFloat()
            bottom = if (verticalInset > 0) (verticalInset + cameraHeight).toFloat() else (layoutHeight - dy).toFloat()

            // Drawing into a separate layer lets CLEAR erase only mask pixels inside the hole.
            // Restoring the layer then composites the holed mask over what lies beneath.
            var countNum = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            maskPaint.color = maskColor
            canvas.drawRect(0f, 0f, totalWidth.toFloat(), totalHeight.toFloat(), maskPaint)
            maskPaint.xfermode = clearMode
            maskPaint.color = frameColor
            cameraRect.left = left
            cameraRect.top = top
            cameraRect.right = right
            cameraRect.bottom = bottom
            canvas.drawRoundRect(cameraRect, cornerRadius.toFloat(), cornerRadius.toFloat(), maskPaint)
            // Resets the xfermode so the full-view mask rect on the next pass paints normally
            // instead of clearing.
            maskPaint.xfermode = null
            canvas.restoreToCount(countNum)

            // Set again on every pass because drawFrameCorners leaves the paint at the bracket
            // stroke width.
            framePaint.strokeWidth = borderWidth.toFloat()
            canvas.drawRoundRect(cameraRect, cornerRadius.toFloat(), cornerRadius.toFloat(), framePaint)

            if (showCorners) {
                // Moves each edge borderWidth inward, so the brackets sit just inside the outline.
                left += borderWidth
                top += borderWidth
                right -= borderWidth
                bottom -= borderWidth
                drawFrameCorners(left, top, right, bottom, canvas)
            }
        }

        // Drawn whether or not the frame is visible. setHintIcon does not invalidate, so a new
        // icon appears on the next redraw.
        hintIcon?.also {
            canvas.drawBitmap(it, hintLeft.toFloat(), hintTop.toFloat(),null)
        }
    }
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // This is the only path that lets a total exceed the screen. It applies only when the spec
        // is EXACTLY, the total equals the screen size and the measured size is at least that. For
        // example, a 1080 screen measured at 1120 raises totalWidth to 1120.
        if (widthMode == MeasureSpec.EXACTLY && totalWidth == screenWidth && measuredWidth >= screenWidth) {
            totalWidth = totalWidth.coerceAtLeast(measuredWidth)
        }

        if (heightMode == MeasureSpec.EXACTLY && totalHeight == screenHeight && measuredHeight >= screenHeight) {
            totalHeight = totalHeight.coerceAtLeast(measuredHeight)
        }
    }

    fun setCameraSize(cameraWidth: Int, cameraHeight: Int) {
        this.cameraWidth = min(cameraWidth, screenWidth)
        this.cameraHeight = min(cameraHeight, screenHeight)
    }

    fun setTotalWidth(totalWidth: Int) {
        this.totalWidth = min(totalWidth, screenWidth)
    }

    fun setTotalHeight(totalHeight: Int) {
        this.totalHeight = min(totalHeight, screenHeight)
    }

    /**
     * Unlike the size and icon setters, this triggers a redraw.
     */
    fun showFrame(showFrame: Boolean) {
        frameVisible = showFrame
        invalidate()
    }

    fun setHintIcon(left :Int, top :Int ,hintIcon :Bitmap) {
        hintLeft = left
        hintTop = top
        this.hintIcon = hintIcon
    }

    companion object {
        const val FRAME_TYPE_PHOTO = 0
        const val FRAME_TYPE_VIDEO = 1
        const val DEFAULT_FRAME_WIDTH = 2
        const val DEFAULT_FRAME_BOLD_LENGTH = 50
        const val DEFAULT_FRAME_CORNER = 6
    }
}

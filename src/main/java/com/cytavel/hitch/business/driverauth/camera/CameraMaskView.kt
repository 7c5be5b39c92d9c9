/*
 * Draws the viewfinder overlay for the camera screen: a translucent mask over the view with a
 * rounded-rect hole where the preview shows through, a border around the hole, optional corner
 * brackets and an optional hint bitmap. Styling comes from XML attributes read once in init. Sizes
 * come from setTotalWidth, setTotalHeight and setCameraSize, which clamp to the screen size, while
 * onMeasure can raise the totals past the screen under exact measure specs. onDraw clamps the
 * camera size to the totals, places the hole centred or at the set margins, punches it out inside
 * an offscreen layer and then strokes the border.
 */
package com.cytavel.hitch.business.driverauth.camera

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

/**
 * CameraView图层，向下负责显示取景框的位置，向上负责显示提示信息
 */

class CameraMaskView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null,
                                               defStyleAttr: Int = 0
) : View(context, attr, defStyleAttr) {
    companion object {
        /**
         * getDimensionPixelOffset returns a default unchanged, so these defaults are 2, 6 and 50
         * px on any density; DEFAULT_FRAME_CORNER also serves as the default cornerWidth.
         */
        const val DEFAULT_FRAME_WIDTH = 2
        const val DEFAULT_FRAME_CORNER = 6
        const val DEFAULT_FRAME_BOLD_LENGTH = 50
        const val FRAME_TYPE_PHOTO = 0 // 拍照
        const val FRAME_TYPE_VIDEO = 1 // 拍视频
    }

    private var totalWidth = 0 //控件总宽度，即屏幕宽度
    private var totalHeight = 0 // 控件总高度，即屏幕高度
    private var cameraWidth = 0 // 相机宽度，不能超过屏幕宽度
    private var cameraHeight = 0 // 相机高度，不能超过屏幕高度
    /**
     * Top-left position of the hint bitmap in view pixels.
     */
    private var hintIconLeft = 0
    private var hintIconTop = 0
    private var hintIcon: Bitmap? = null
    /**
     * Resolved on first use; the cast requires an Activity context.
     */
    private val screenWidthLazy by lazy { DeviceUtil.getScreenWidth(context as Activity) }
    private val screenHeightLazy by lazy { DeviceUtil.getScreenHeight(context as Activity) }

    private var maskPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val hintPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * CLEAR makes every pixel it covers fully transparent within the layer, whatever the paint
     * colour.
     */
    private var clearMode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    private val frameRect = RectF()
    /**
     * Corner radius in pixels, used for both the hole and the border.
     */
    private var frameCorner: Int = 0
    private var frameWidth = 0
    private var frameColor = 0
    private var maskColor = 0
    private var fillColor = 0
    /**
     * cornerWidth is the full bracket thickness; drawCorners strokes only the part beyond
     * frameWidth.
     */
    private var cornerWidth = 0
    private var cornerLength = 0
    private var showCorners = false

    private var marginLeft = 0 // 如果有值，则取该值，否则居中

    /**
     * Like marginLeft, only a positive value overrides centring.
     */
    private var marginTop = 0
    private var frameType = 0 // 默认照片模式

    // 取景框所在区域的高度，视频模式下取控件测量高度
    private var frameHeight = 0

    /**
     * When false, onDraw draws only the hint icon.
     */
    private var frameVisible = true

    fun getCameraHeight(): Int {
        return cameraHeight
    }

    fun getCameraWidth(): Int {
        return cameraWidth
    }

    fun getTotalHeight(): Int {

        return totalHeight
    }

    fun getTotalWidth(): Int {
        return totalWidth
    }

    private fun getScreenHeight(): Int {
        return screenHeightLazy
    }

    private fun getScreenWidth(): Int {
        return screenWidthLazy
    }

    init {
        readAttributes(context, attr)
    }

    /**
     * onDraw passes the frame rectangle inset by frameWidth on each side, so brackets sit just
     * inside the border.
     */
    private fun drawCorners(left: Float, top: Float, right: Float, bottom: Float, canvas: Canvas) {
        // Example: cornerWidth 6 and frameWidth 2 give a 4 px stroke; equal values give width 0,
        // which Paint draws as a hairline, and a smaller cornerWidth draws no brackets.
        if (cornerWidth >= frameWidth) {
            borderPaint.strokeWidth = (cornerWidth - frameWidth).toFloat()
        } else {
            return
        }

        // Each bracket is an L of two cornerLength segments meeting at a corner; the path is reset
        // between corners so each is stroked on its own.
        val path = Path()

        // draw top-left corner
        path.moveTo(left, top + cornerLength)
        path.lineTo(left, top)
        path.lineTo(left + cornerLength, top)
        canvas.drawPath(path, borderPaint)
        path.reset()

        // draw top-right corner
        path.moveTo(right - cornerLength, top)
        path.lineTo(right, top)
        path.lineTo(right, top + cornerLength)
        canvas.drawPath(path, borderPaint)
        path.reset()

        // draw bottom-left corner
        path.moveTo(left, bottom - cornerLength)
        path.lineTo(left, bottom)
        path.lineTo(left + cornerLength, bottom)
        canvas.drawPath(path, borderPaint)
        path.reset()

        // draw bottom-right corner
        path.moveTo(right - cornerLength, bottom)
        path.lineTo(right, bottom)
        path.lineTo(right, bottom - cornerLength)
        canvas.drawPath(path, borderPaint)
    }

    private fun readAttributes(context: Context, attr: AttributeSet?) {
        // The TypedArray is recycled as soon as its values are copied into fields.
        context.obtainStyledAttributes(attr, R.styleable.CameraMaskView).also {
            frameWidth = it.getDimensionPixelOffset(R.styleable.CameraMaskView_cameraFrameWidth,
                    DEFAULT_FRAME_WIDTH)
            frameColor = it.getColor(R.styleable.CameraMaskView_cameraFrameColor, Color.WHITE)
            frameCorner = it.getDimensionPixelOffset(R.styleable.CameraMaskView_cameraFrameCorner,
                    DEFAULT_FRAME_CORNER)
            maskColor = it.getColor(R.styleable.CameraMaskView_cameraMaskColor,
                    Color.parseColor("#b3000000"))
            fillColor = it.getColor(R.styleable.CameraMaskView_cameraFillColor,
                    Color.parseColor("#00000000"))
            cornerWidth = it.getDimensionPixelOffset(R.styleable.CameraMaskView_cameraCornerWidth,
                    DEFAULT_FRAME_CORNER)
            cornerLength = it.getDimensionPixelOffset(
                    R.styleable.CameraMaskView_cameraCornerLength,
                    DEFAULT_FRAME_BOLD_LENGTH)
            showCorners = it.getBoolean(R.styleable.CameraMaskView_cameraShowCorners, false)
            marginLeft = it.getDimensionPixelOffset(R.styleable.CameraMaskView_cameraLeftMargin, 0)
            marginTop = it.getDimensionPixelOffset(R.styleable.CameraMaskView_cameraTopMargin, 0)
            frameType = it.getInteger(R.styleable.CameraMaskView_cameraFrameType,
                    FRAME_TYPE_PHOTO)
        }.recycle()

        // The stroke is centred on the hole's edge, so half of frameWidth lies over the mask and
        // half inside the hole.
        borderPaint.apply {
            color = frameColor
            strokeWidth = frameWidth.toFloat()
            style = Paint.Style.STROKE
        }
        hintPaint.apply {
            this.textAlign = Paint.Align.CENTER
            color = Color.WHITE
            textSize = DeviceUtil.sp2px(context, 15f).toFloat()
        }

        // Renders this view in software, so the saveLayer and CLEAR compositing in onDraw run on a
        // software canvas.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cameraHeight == 0 || cameraWidth == 0) {
            //拍摄框大小没有设置完成，直接跳出
            return
        }
        // 当相机宽度和控件宽度一致时则不绘制其他内容
        cameraWidth = if (cameraWidth > totalWidth) totalWidth else cameraWidth
        cameraHeight = if (cameraHeight > totalHeight) totalHeight else cameraHeight
        // With the camera filling the whole view there is no mask to draw, and the hint icon is
        // skipped as well.
        if (cameraWidth == totalWidth && cameraHeight == totalHeight) {
            return
        }
        // Photo mode centres the hole within totalHeight instead.
        frameHeight = if (frameType == FRAME_TYPE_VIDEO) measuredHeight else totalHeight
        if (frameVisible) {
            // Example: totalWidth 1080, cameraWidth 900, frameHeight 1920 and cameraHeight 600
            // give margins 90 and 660 and a hole from (90, 660) to (990, 1260); marginLeft 40
            // would place it from 40 to 940.
            val leftMargin = (totalWidth - cameraWidth) / 2
            val topMargin = (frameHeight - cameraHeight) / 2

            val frameLeft = (if (marginLeft > 0) marginLeft else leftMargin).toFloat()
            val frameTop = (if (marginTop > 0) marginTop else topMargin).toFloat()
            val frameRight = (if (marginLeft > 0) cameraWidth + marginLeft else totalWidth - leftMargin)
                    .toFloat()
            val frameBottom = (if (marginTop > 0) cameraHeight + marginTop else frameHeight - topMargin)
                    .toFloat()

            // The mask and hole go into an offscreen layer so CLEAR only removes mask pixels held
            // there; restoreToCount then blends the layer onto the canvas.
            val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null,
                    Canvas.ALL_SAVE_FLAG);
            //画阴影
            maskPaint.color = maskColor
            // The mask spans totalWidth by totalHeight, not the view's own width and height used
            // for the layer.
            canvas.drawRect(0f, 0f, totalWidth.toFloat(), totalHeight.toFloat(), maskPaint)
            //画透明区
            maskPaint.xfermode = clearMode
            maskPaint.color = fillColor

            frameRect.left = frameLeft
            frameRect.top = frameTop
            frameRect.right = frameRight
            frameRect.bottom = frameBottom

            canvas.drawRoundRect(frameRect, frameCorner.toFloat(), frameCorner.toFloat(), maskPaint)
            // Removing the xfermode lets the next frame's mask fill draw normally.
            maskPaint.xfermode = null;

            canvas.restoreToCount(saveCount);

            //画边界框
            borderPaint.strokeWidth = frameWidth.toFloat()
            canvas.drawRoundRect(frameRect, frameCorner.toFloat(), frameCorner.toFloat(), borderPaint)
            if (showCorners) {
                drawCorners(frameLeft + frameWidth, frameTop + frameWidth, frameRight - frameWidth,
                        frameBottom - frameWidth, canvas)
            }
        }

        hintIcon?.let {
            // Drawn last, at the bitmap's own pixel size with no paint.
            canvas.drawBitmap(it, hintIconLeft.toFloat(), hintIconTop.toFloat(), null)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // 精确测量且总尺寸等于屏幕尺寸时，扩展到测量尺寸
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // setTotalWidth and setTotalHeight cap totals at the screen size; an exact measure at or
        // above it raises them, e.g. screen height 2340 and measured height 2400 give totalHeight
        // 2400.
        if (widthMode == MeasureSpec.EXACTLY && totalWidth == getScreenWidth() && measuredWidth >= getScreenWidth()) {
            totalWidth = maxOf(totalWidth, measuredWidth)
        }
        if (heightMode == MeasureSpec.EXACTLY && totalHeight == getScreenHeight() && measuredHeight >= getScreenHeight()) {
            totalHeight = maxOf(totalHeight, measuredHeight)
        }
    }

    fun setCameraSize(cameraWidth: Int, cameraHeight: Int) {
        // Clamped to the screen here and to the totals again in onDraw; no invalidate is made, so
        // the size shows on the next draw.
        this.cameraWidth = if (cameraWidth > getScreenWidth()) getScreenWidth() else cameraWidth
        this.cameraHeight = if (cameraHeight > getScreenHeight()) getScreenHeight() else cameraHeight
    }

    /**
     * The bitmap is kept by reference and drawn at (left, top) on each draw.
     */
    fun setHintIcon(left: Int, top: Int, hintIcon: Bitmap) {
        hintIconLeft = left
        hintIconTop = top
        this.hintIcon = hintIcon
    }

    fun setTotalHeight(totalHeight: Int) {
        this.totalHeight = if (totalHeight > getScreenHeight()) getScreenHeight() else totalHeight
    }

    fun setTotalWidth(totalWidth: Int) {
        this.totalWidth = if (totalWidth > getScreenWidth()) getScreenWidth() else totalWidth
    }

    /**
     * 是否显示取景框
     */
    fun showFrame(showFrame: Boolean) {
        frameVisible = showFrame
        invalidate()
    }
}

package com.cytavel.helloscan.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.cytavel.helloscan.HelloScanResult
import com.cytavel.helloscan.OnScanResultClickListener

/**
 * Drawn over the scanner: a moving laser line while scanning, the label text, and after a scan a
 * marker (width x height dp) on each code found; a tap on a marker reports that code.
 */
class HelloScanViewFinder @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val laserPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF0091FF") }
    private val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        textAlign = Paint.Align.CENTER
        textSize = dp(14f)
    }
    private var drawLaser = false
    private var laserY = 0f
    private var labelText: String? = null
    private var showLabel = true
    private var resultBitmap: Bitmap? = null
    private val markers = mutableListOf<Pair<RectF, HelloScanResult>>()
    private var resultClickListener: OnScanResultClickListener? = null

    private fun dp(value: Float) =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    fun setDrawLaserEnable(enable: Boolean) {
        drawLaser = enable
        invalidate()
    }

    /** Starts a new scan: the markers go and the laser runs again. */
    fun drawViewfinder() {
        markers.clear()
        resultBitmap = null
        drawLaser = true
        invalidate()
    }

    fun setLabelText(text: String, show: Boolean) {
        labelText = text
        showLabel = show
        invalidate()
    }

    fun drawResultPoints(bitmap: Bitmap?, width: Float, height: Float, results: List<HelloScanResult>) {
        drawLaser = false
        resultBitmap = bitmap
        markers.clear()
        val w = dp(width)
        val h = dp(height)
        results.forEach { result ->
            val rect = result.borderRect ?: return@forEach
            val cx = rect.exactCenterX()
            val cy = rect.exactCenterY()
            markers.add(RectF(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2) to result)
        }
        invalidate()
    }

    fun setResultClickListener(listener: OnScanResultClickListener) {
        resultClickListener = listener
    }

    fun release() {
        markers.clear()
        resultBitmap = null
        drawLaser = false
        resultClickListener = null
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (markers.isEmpty()) return super.onTouchEvent(event)
        if (event.action == MotionEvent.ACTION_UP) {
            markers.firstOrNull { it.first.contains(event.x, event.y) }?.let {
                resultClickListener?.onResultClick(it.second)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = resultBitmap
        markers.forEach { (rect, _) ->
            if (bitmap != null) canvas.drawBitmap(bitmap, null, rect, null)
        }
        if (showLabel && !labelText.isNullOrEmpty()) {
            canvas.drawText(labelText!!, width / 2f, height * 0.7f, labelPaint)
        }
        if (drawLaser && height > 0) {
            canvas.drawRect(width * 0.15f, laserY, width * 0.85f, laserY + dp(2f), laserPaint)
            laserY = (laserY + dp(4f)) % (height * 0.6f)
            postInvalidateDelayed(16)
        }
    }
}

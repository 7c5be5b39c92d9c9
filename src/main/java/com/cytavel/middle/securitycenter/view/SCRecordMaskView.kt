package com.cytavel.middle.securitycenter.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * The mask over the certificate video page's camera: dark before the camera shows, a framed
 * window to aim the plate into while it previews and records, and clear while the video plays.
 */
class SCRecordMaskView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private enum class Mode { DEFAULT, PREVIEW, PLAYING }

    private var mode = Mode.DEFAULT
    private val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#99000000") }
    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = 2 * resources.displayMetrics.density
    }
    private val frame = RectF()
    private val path = Path()

    fun showDefault() = show(Mode.DEFAULT)

    fun showPreview() = show(Mode.PREVIEW)

    fun showPlaying() = show(Mode.PLAYING)

    private fun show(newMode: Mode) {
        mode = newMode
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        when (mode) {
            Mode.DEFAULT -> canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), maskPaint)
            Mode.PREVIEW -> {
                // A window of 6/7 of the width, 3:2, in the middle.
                val frameWidth = width * 6f / 7
                val frameHeight = frameWidth * 2 / 3
                frame.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2)
                path.reset()
                path.fillType = Path.FillType.EVEN_ODD
                path.addRect(0f, 0f, width.toFloat(), height.toFloat(), Path.Direction.CW)
                path.addRect(frame, Path.Direction.CW)
                canvas.drawPath(path, maskPaint)
                canvas.drawRect(frame, framePaint)
            }
            Mode.PLAYING -> Unit
        }
    }
}

package com.cytavel.vehicle.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

/**
 * A slide-to-confirm bar: the thumb is dragged from the start to the end of the track, the
 * progress view behind it grows with it, and letting go at the end reports success. Letting go
 * before the end slides the thumb back. [reset] puts the thumb back at the start.
 */
class HMUISeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface IProgressListener {
        /** progress runs from 0 at the start to 1 at the end. */
        fun onProgress(seekBar: HMUISeekBar, progress: Float)

        fun onSuccess(seekBar: HMUISeekBar)
    }

    private val progressView = View(context)
    private var thumb: View? = null
    private var listener: IProgressListener? = null
    private var downX = 0f
    private var succeeded = false

    init {
        addView(progressView, LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun setProgressListener(listener: IProgressListener?) {
        this.listener = listener
    }

    fun setProgressDrawable(resId: Int) {
        progressView.setBackgroundResource(resId)
    }

    fun setThumbTopView(view: View) {
        thumb?.let { removeView(it) }
        thumb = view
        addView(view, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    fun reset() {
        succeeded = false
        moveThumb(0f)
    }

    private fun track(): Float = (width - (thumb?.width ?: 0)).coerceAtLeast(0).toFloat()

    private fun moveThumb(offset: Float) {
        thumb?.translationX = offset
        progressView.layoutParams = progressView.layoutParams.apply { width = (offset + (thumb?.width ?: 0)).toInt() }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val thumbView = thumb ?: return super.onTouchEvent(event)
        if (succeeded || !isEnabled) return false
        val track = track()
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (event.x > thumbView.translationX + thumbView.width) return false
                downX = event.x - thumbView.translationX
            }
            MotionEvent.ACTION_MOVE -> {
                val offset = (event.x - downX).coerceIn(0f, track)
                moveThumb(offset)
                listener?.onProgress(this, if (track == 0f) 1f else offset / track)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (track > 0f && thumbView.translationX >= track) {
                    succeeded = true
                    listener?.onSuccess(this)
                } else {
                    reset()
                }
            }
        }
        return true
    }
}

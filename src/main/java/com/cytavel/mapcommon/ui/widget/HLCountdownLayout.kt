/*
 * Runs a timed countdown and shows it as a ring and as a time label. startCountdown records the
 * total and remaining time, makes the layout visible and starts a CountDownTimer. Each tick sends
 * the elapsed fraction to HLCountdownView and the formatted remaining time to the TextView. The
 * child views are looked up by id in onFinishInflate, so until inflation finishes, the null-safe
 * calls skip those updates. The finish listener is called once when the countdown ends, then
 * cleared.
 */
package com.cytavel.mapcommon.ui.widget

import android.content.Context
import android.graphics.Typeface
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.mapcommon.util.formatDuration

/**
 * 倒计时布局，包含环形进度和剩余时间文本
 * HLCountdownLayout
 */
class HLCountdownLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    FrameLayout(context, attrs, defStyleAttr) {
    private var mHLCountdownView: HLCountdownView? = null
    private var mHLCountdownTextView: TextView? = null

    private var mTotalDelayed = 0L
    private var mCountdownDelayed = 0L

    private var mCountDownTimer: CountDownTimer? = null

    private var mICountdownFinish: ICountdownFinish? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        mHLCountdownView = findViewById(R.id.hlCountdownView)
        mHLCountdownTextView = findViewById(R.id.hlCountdownText)
        // If the font asset cannot be loaded, the exception is printed and the label keeps its
        // default typeface.
        mHLCountdownTextView?.let {
            try {
                it.typeface =
                    Typeface.createFromAsset(context.assets, "DINAlternate.ttf")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 开始倒计时
     * @param totalDelayed 总倒计时
     * @param delayed 剩余时间
     */
    fun startCountdown(
        totalDelayed: Long,
        delayed: Long,
        interval: Long = 16,
        countdownFinish: ICountdownFinish? = null
    ) {
        // Cancelling first means that restarting never leaves two timers writing to the same
        // views.
        mCountDownTimer?.cancel()

        mTotalDelayed = totalDelayed
        mCountdownDelayed = delayed

        mICountdownFinish = countdownFinish
        if (delayed > 0) {
            visibility = View.VISIBLE
            mHLCountdownTextView?.text = delayed.formatDuration()
            mCountDownTimer = object :
                CountDownTimer(mCountdownDelayed, mCountdownDelayed.coerceAtMost(interval)) {
                override fun onFinish() {
                    mHLCountdownView?.refreshProgress(1f)
                    mICountdownFinish?.onCountdownFinish()
                    mHLCountdownTextView?.text = 0L.formatDuration()
                    // The listener is cleared after its single call, so a later finish with no new
                    // listener calls nothing.
                    mICountdownFinish = null
                }

                override fun onTick(millisUntilFinished: Long) {
                    // Progress is the elapsed share of the total, so total 60000 with 15000
                    // remaining gives 0.75; a total larger than delayed starts the ring part-way.
                    mHLCountdownView?.refreshProgress((mTotalDelayed - millisUntilFinished) * 1f / mTotalDelayed.toFloat())
                    mHLCountdownTextView?.text = millisUntilFinished.formatDuration()
                }
            }
            mCountDownTimer?.start()
        } else {
            // When delayed is zero or less, the countdown completes at once: the listener is
            // called synchronously and visibility is left unchanged.
            mHLCountdownView?.refreshProgress(1f)
            mICountdownFinish?.onCountdownFinish()
            mHLCountdownTextView?.text = 0L.formatDuration()
            mICountdownFinish = null
        }
    }

    fun stopCountdown() {
        // Cancelling leaves the ring and text at their last tick, does not call onFinish, and
        // keeps the stored listener.
        mCountDownTimer?.cancel()
    }

    interface ICountdownFinish {
        fun onCountdownFinish()
    }
}

package com.cytavel.hitch.business.main.driver.auth

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.model.entity.DriverTcpMissCallInfo

/**
 * The one-line bar on the driver home that shows the missed-call tips of the journeys in
 * progress, one after another.
 */
class HitchMarqueeTipBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var tips: List<DriverTcpMissCallInfo> = emptyList()

    private var index = 0

    private val turnRunnable = object : Runnable {
        override fun run() {
            index = (index + 1) % tips.size
            showTip()
            postDelayed(this, TURN_INTERVAL)
        }
    }

    /** Shows the first tip; with more than one, the next follows every [TURN_INTERVAL] ms. */
    fun startTurning(tips: List<DriverTcpMissCallInfo>) {
        cancelTurning()
        this.tips = tips
        index = 0
        if (tips.isEmpty()) return
        showTip()
        if (tips.size > 1) postDelayed(turnRunnable, TURN_INTERVAL)
    }

    fun cancelTurning() {
        removeCallbacks(turnRunnable)
    }

    private fun showTip() {
        text = context.getString(R.string.hitch_driver_miss_call_tip, tips[index].count)
    }

    override fun onDetachedFromWindow() {
        cancelTurning()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val TURN_INTERVAL = 3000L
    }
}

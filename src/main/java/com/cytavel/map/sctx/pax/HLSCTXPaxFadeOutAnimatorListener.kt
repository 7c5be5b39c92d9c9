/*
 * Runs when a marker's fade-out finishes: it commits the pending status and end time to the
 * traffic light model, clears the queued next-phase fields, and recomputes the countdown in
 * seconds. If the countdown has run out, the processor's timer is stopped and dropped and the
 * countdown marker is reset. Otherwise the marker gets a status-based bitmap passed through
 * processor.adjustBitmap and fades back in over 300 ms, with a fade-in listener handling the end.
 */
package com.cytavel.map.sctx.pax

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator
import com.cytavel.map.maps.model.BitmapDescriptorFactory
import com.cytavel.map.maps.model.Marker
import com.cytavel.map.sctx.model.position.HLTrafficLightModel

class HLSCTXPaxFadeOutAnimatorListener(
    private val model: HLTrafficLightModel,
    private val status: Int,
    private val endTime: Long,
    private val processor: HLSCTXPaxMapNewProcessor,
    private val marker: Marker
) : AnimatorListenerAdapter() {

    companion object {
        private fun applyAlpha(marker: Marker, anim: ValueAnimator) {
            marker.alpha = anim.animatedValue as Float
        }
    }

    override fun onAnimationEnd(animation: Animator) {
        // Whole seconds since the epoch, so endTime is treated as epoch seconds.
        val current = System.currentTimeMillis() / 1000
        model.robotaxiStatus = status
        model.robotaxiEndTime = endTime
        // Example: endTime 1000 and current 995 give 5; an endTime in the past clamps to 0 and
        // takes the reset branch.
        model.countdown = maxOf(0, (endTime - current).toInt())

        model.robotaxiNextStatus = null
        model.robotaxiNextEndTime = null
        model.robotaxiNextStartTime = null
        model.robotaxiNextDuration = null

        if (model.countdown <= 0) {
            processor.timer?.stop()
            processor.timer = null
            processor.resetCountdownMarker()
        } else {
            // Status 3, 5 and 7 each have their own light bitmap; any other status takes the first one available.
            val bitmapToUse = when (model.robotaxiStatus) {
                3 -> processor.pickupBitmap

                5 -> processor.carBitmap

                7 -> processor.dropoffBitmap

                else -> processor.pickupBitmap ?: processor.carBitmap ?: processor.dropoffBitmap
            }
            // With no bitmap, the marker keeps its current icon and alpha, and no fade-in starts.
            bitmapToUse?.let {
                marker.setIcon(
                    BitmapDescriptorFactory.fromBitmap(
                        processor.adjustBitmap(
                            it,
                            model.countdown,
                            model.robotaxiStatus
                        )
                    )
                )
                // Alpha rises linearly from 0 to 1, and each frame is written to the marker.
                ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 300
                    interpolator = LinearInterpolator()
                    addUpdateListener { anim -> applyAlpha(marker, anim) }
                    addListener(HLSCTXPaxFadeInAnimatorListener(model, processor))
                    start()
                }
            }
        }
    }
}

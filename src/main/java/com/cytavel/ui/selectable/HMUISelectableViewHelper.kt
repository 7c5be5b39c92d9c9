package com.cytavel.ui.selectable

import android.view.View

/**
 * Gives a view its pressed look: while pressed it (or, when ids are set, those children) takes
 * pressedAlpha and shrinks to pressedScale; on release both come back, the alpha after
 * delayWhenAlphaRecover. A disabled view shows disableAlpha when changeWhenDisable is on.
 */
class HMUISelectableViewHelper(private val target: View) {

    var alphaEnable = true
    var scaleEnable = false
    var scaleWithAnimation = true
    var changeWhenDisable = true
    var pressedAlpha = 0.5f
    var disableAlpha = 0.5f
    var pressedScale = 0.95f
    var pressScaleDuration = 100L
    var releaseScaleDuration = 100L
    var delayWhenAlphaRecover = 0L
    var selectPressedViewIds: MutableList<Int> = mutableListOf()

    private val recoverAlpha = Runnable { targets().forEach { it.alpha = normalAlpha() } }

    private fun targets(): List<View> =
        if (selectPressedViewIds.isEmpty()) listOf(target)
        else selectPressedViewIds.mapNotNull { target.findViewById<View>(it) }

    private fun normalAlpha(): Float = if (changeWhenDisable && !target.isEnabled) disableAlpha else 1f

    fun onPressedChanged(current: View, pressed: Boolean) {
        target.removeCallbacks(recoverAlpha)
        if (alphaEnable) {
            if (pressed && current.isEnabled) {
                targets().forEach { it.alpha = pressedAlpha }
            } else if (delayWhenAlphaRecover > 0) {
                target.postDelayed(recoverAlpha, delayWhenAlphaRecover)
            } else {
                recoverAlpha.run()
            }
        }
        if (scaleEnable) {
            val scale = if (pressed && current.isEnabled) pressedScale else 1f
            targets().forEach {
                if (scaleWithAnimation) {
                    it.animate().scaleX(scale).scaleY(scale)
                        .setDuration(if (pressed) pressScaleDuration else releaseScaleDuration).start()
                } else {
                    it.scaleX = scale
                    it.scaleY = scale
                }
            }
        }
    }
}

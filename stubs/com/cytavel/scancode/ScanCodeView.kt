// Stand-in for the app's camera scan view (its scan SDK, a device part, is not in the tree): it opens
// no camera and decodes nothing, so a decoded result reaches the screen only through the screen's own
// OnScanCodeListener; the torch is a state that toggleLight flips and reports.
package com.cytavel.scancode

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class ScanCodeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /** Told each decoded code (code 0) or a failed decode (any other code). */
    interface OnScanCodeListener {
        fun onScanCodeResult(code: Int, result: String?)

        fun onScanCodeResultList(code: Int, resultList: MutableList<String>?)
    }

    /** Told the torch state after each toggle. */
    fun interface OnToggleLightListener {
        fun onToggleLight(isOpened: Boolean)
    }

    private var tracker: ScanTracker? = null
    private var onScanCodeListener: OnScanCodeListener? = null
    private var onToggleLightListener: OnToggleLightListener? = null
    private var lightOpen = false
    private var labelText: String? = null
    private var scanning = false

    fun setTracker(tracker: ScanTracker) {
        this.tracker = tracker
    }

    fun setOnScanCodeListener(listener: OnScanCodeListener) {
        onScanCodeListener = listener
    }

    fun setOnToggleLightListener(listener: OnToggleLightListener) {
        onToggleLightListener = listener
    }

    fun setLabelText(text: String) {
        labelText = text
        contentDescription = text
    }

    fun isLightOpen(): Boolean = lightOpen

    fun toggleLight() {
        lightOpen = !lightOpen
        onToggleLightListener?.onToggleLight(lightOpen)
    }

    fun onScanResume() {
        scanning = true
    }

    fun onScanPause() {
        scanning = false
    }

    /** Stops scanning for good; the torch goes off with the camera. */
    fun onScanDestroy() {
        scanning = false
        if (lightOpen) toggleLight()
    }
}

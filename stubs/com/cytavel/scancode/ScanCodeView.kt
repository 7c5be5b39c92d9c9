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

    /**
     * Told each decoded code (code 0) or a failed decode (any other code); the scan screens take a
     * decoded code with its type, and a code fetched for checking.
     */
    interface OnScanCodeListener {
        fun onScanCodeResult(code: Int, result: String?) {}

        fun onScanCodeResultList(code: Int, resultList: MutableList<String>?) {}

        fun onScanCodeDecoded(type: Int, result: String) {}

        fun onScanCodeFetched(code: String) {}
    }

    /** Told the torch state after each toggle. */
    fun interface OnToggleLightListener {
        fun onTorchStateChanged(isOpened: Boolean)
    }

    /** Told whether the camera may be used. */
    interface CameraPermissionListener {
        fun onCameraPermissionGranted()

        fun onCameraPermissionDenied()
    }

    /** Told how a scan goes, step by step. */
    interface OnScanSpeedListener {
        fun onScanProgress(position: Int, elapsed: Long)

        fun onScanStatus(position: Int, status: String, elapsed: Long)
    }

    /** Told once the preview shows. */
    interface OnPreviewReadyListener {
        fun onReady()
    }

    /** Told the texts that OCR read. */
    interface OCRScanCodeListener {
        fun onOcrResults(type: Int, results: List<String>)

        fun isAllowOCRInfoToast(): Boolean
    }

    private var tracker: ScanTracker? = null
    private var onScanCodeListener: OnScanCodeListener? = null
    private var onToggleLightListener: OnToggleLightListener? = null
    private var lightOpen = false
    private var labelText: String? = null
    private var scanning = false
    private var autoScan = true
    private val viewfinderView = ViewfinderView(context)

    var ocrScanCodeListener: OCRScanCodeListener? = null
    var speedListener: OnScanSpeedListener? = null
    var cameraPermissionListener: CameraPermissionListener? = null
    var onPreviewReadyListener: OnPreviewReadyListener? = null
    var fullScreenScan = false
        private set
    var abOptCloseDriver = true
    var autoLight = false
    var enableRescanWhenHasFocus = true

    init {
        addView(viewfinderView)
    }

    fun setTracker(tracker: ScanTracker) {
        this.tracker = tracker
    }

    fun setOnScanCodeListener(listener: OnScanCodeListener) {
        onScanCodeListener = listener
    }

    fun setOnToggleLightListener(listener: OnToggleLightListener) {
        onToggleLightListener = listener
    }

    fun enableFullScreenScan(enable: Boolean) {
        fullScreenScan = enable
    }

    fun getViewfinderView(): ViewfinderView = viewfinderView

    fun setLabelText(text: String) {
        labelText = text
        contentDescription = text
        viewfinderView.setLabelText(text, false)
    }

    fun isLightOpen(): Boolean = lightOpen

    fun toggleLight() {
        toggleLight(!lightOpen)
    }

    fun toggleLight(open: Boolean) {
        if (lightOpen == open) return
        lightOpen = open
        onToggleLightListener?.onTorchStateChanged(lightOpen)
    }

    fun isScanning(): Boolean = scanning

    fun onScanResume() {
        scanning = true
    }

    fun onScanPause() {
        scanning = false
    }

    fun restartScan() {
        scanning = true
        autoScan = true
    }

    /** The camera reads no text, so OCR never asks for a check first. */
    fun preCheckNeedOCR(): Boolean = false

    /** OCR read a number: automatic scanning stops. */
    fun ocrSuccessAndStopAutoScan() {
        autoScan = false
    }

    /** Stops scanning for good; the torch goes off with the camera. */
    fun onScanDestroy() {
        scanning = false
        toggleLight(false)
    }
}

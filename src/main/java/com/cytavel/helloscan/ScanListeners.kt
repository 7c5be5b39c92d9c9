package com.cytavel.helloscan

import android.graphics.Bitmap
import android.graphics.Rect

/** One code that the scanner read: its text, where it stood in the frame, and the frame. */
class HelloScanResult(val text: String?) {
    var borderRect: Rect? = null
    var bitmap: Bitmap? = null
}

interface OnScanSuccessResult {
    fun onScanResult(scanResult: String)
}

interface OnScanErrorResult {
    fun onScanError(errorCode: Int)
}

interface ScanPermissionListener {
    fun onPermissionGranted()
    fun onPermissionDenied()
}

/** How long the scanner took from ready to its result. */
interface OnScanSpeedListener {
    fun onScanSpeed(duration: Long)

    /** The scanner is ready and has started looking for a code. */
    fun onScanStart() {}
}

interface OnScanLightListener {
    fun onLightChanged(isLightOn: Boolean)
}

/** A tap on one of several codes that the scanner marked. */
interface OnScanResultClickListener {
    fun onResultClick(result: HelloScanResult)
}

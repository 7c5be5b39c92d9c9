/*
 * Declares a callback that hands captured data over as a byte array.
 */
package com.cytavel.hitch.business.driverauth.camera

interface OnCaptureCallback {
    fun onCapture(data: ByteArray)
}

/*
 * Sends each audio recording and upload event to every listener in a collection by calling the
 * matching callback in iteration order on the caller's thread. Listeners are called one after
 * another, so an exception from one stops the later listeners from hearing the event.
 */
package com.cytavel.middle.securitycenter.util

import com.cytavel.middle.securitycenter.audiorecord.SCAudioListener

internal fun Collection<SCAudioListener>.notifyRecordStart(orderId: String) {
    for (listener in this) {
        listener.onRecordStart(orderId)
    }
}

internal fun Collection<SCAudioListener>.notifyRecordStop(orderId: String) {
    for (listener in this) {
        listener.onRecordStop(orderId)
    }
}

internal fun Collection<SCAudioListener>.notifyRecordError(orderId: String, errorCode: Int, errorMsg: String) {
    for (listener in this) {
        listener.onRecordError(orderId, errorCode, errorMsg)
    }
}

internal fun Collection<SCAudioListener>.notifyUploadComplete(orderId: String, ossUrl: String?, filePath: String?) {
    for (listener in this) {
        listener.onUploadComplete(orderId, ossUrl, filePath)
    }
}

internal fun Collection<SCAudioListener>.notifyUploadFail(orderId: String, errorCode: Int, errorMsg: String) {
    for (listener in this) {
        listener.onUploadFail(orderId, errorCode, errorMsg)
    }
}

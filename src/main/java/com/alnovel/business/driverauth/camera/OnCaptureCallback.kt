package com.alnovel.business.driverauth.camera

/**
 * Receives a captured still picture as a byte array.
 */
interface OnCaptureCallback {

    /**
     * 拍照回调事件
     *
     * @param data byte 数组
     */
    fun onPictureTaken(data: ByteArray)
}

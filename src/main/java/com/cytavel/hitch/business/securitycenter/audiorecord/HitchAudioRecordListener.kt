/*
 * Recording and upload event callbacks per order; every method has an empty default, so
 * implementers override only those needed.
 */
package com.cytavel.hitch.business.securitycenter.audiorecord

interface HitchAudioRecordListener {
    fun onRecordStart(orderId: String) {}
    fun onRecordStartAuto(orderId: String) {}
    fun onRecordStop(orderId: String) {}
    fun onUploadComplete(orderId: String) {}
    fun onUploadFail(orderId: String?) {}
    fun onRecordError(orderId: String, code: Int, msg: String?) {}
}

/*
 * Holds a face verification result, keyed to a required callbackId.
 */
package com.teldatro.cti.common.model

data class FaceVerifyResultEvent(
    val code: String?,
    val msg: String?,
    val data: String?,
    val callbackId: String
)

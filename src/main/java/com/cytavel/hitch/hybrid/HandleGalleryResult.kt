/*
 * Answers a pending gallery request from the web page. The picked image's URI is converted to
 * base64 and the serialized result goes to the stored callback. If no URI came back, a failure
 * PhotoResultParam is sent instead.
 */
package com.cytavel.hitch.hybrid

import android.content.Intent
import com.cytavel.hitch.hybrid.model.PhotoResultParam
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * 本地图库照片上传base64
 * */
internal suspend fun HybridHitchService.handleGalleryResult(data: Intent?) {
    val uri = data?.data

    if (uri != null) {
        val imageBase64Str = convertUriToBase64(uri)
        // Nothing is sent when no gallery request is pending.
        mGalleryJsCallProto?.let {
            if (!imageBase64Str.success) {
                jsCallbackHandler.callbackOk(JsonWrapper.toJsonOrNullSuspend(imageBase64Str), it.callbackId)
            } else {
                jsCallbackHandler.callbackOk(JsonWrapper.toJsonOrNullSuspend(imageBase64Str), it.callbackId)
            }
            // Clearing the stored proto means a later result finds nothing pending and sends
            // nothing.
            mGalleryJsCallProto = null
        }
    } else {
        mGalleryJsCallProto?.let {
            val photoResultParam = PhotoResultParam(
                false,
                message = "上传失败，请重新上传"
            )
            jsCallbackHandler.callbackOk(JsonWrapper.toJsonOrNullSuspend(photoResultParam), it.callbackId)
            mGalleryJsCallProto = null
        }
    }
}

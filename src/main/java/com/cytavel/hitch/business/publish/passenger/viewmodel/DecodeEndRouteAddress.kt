/*
 * Turns a percent-encoded JSON string into an end HitchRouteAddress.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.net.Uri
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * 解码 URL 编码的 JSON 并解析为 HitchRouteAddress。
 */
private suspend fun decodeEndRouteAddress(encodedJson: String): HitchRouteAddress? {
    // Escapes must be removed before parsing, or the JSON punctuation stays encoded.
    val rawData = Uri.decode(encodedJson)
    return JsonWrapper.fromJson(rawData, HitchRouteAddress::class.java)
}

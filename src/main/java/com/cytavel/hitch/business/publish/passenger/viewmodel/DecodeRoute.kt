/*
 * Turns a percent-encoded JSON string into a HitchRoute, using the same two steps as the address
 * decoders.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

import android.net.Uri
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.vehicle.wrapper.JsonWrapper

/**
 * 解码 URL 编码的 JSON 并解析为 HitchRoute。
 */
private suspend fun decodeRoute(encodedJson: String): HitchRoute? {
    val rawData = Uri.decode(encodedJson)
    return JsonWrapper.fromJson(rawData, HitchRoute::class.java)
}

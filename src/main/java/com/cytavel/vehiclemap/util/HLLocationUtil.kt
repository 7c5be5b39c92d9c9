/*
 * Wraps the callback-based location handler for one-shot fixes: a business code is turned into a
 * BusinessInfo, which is then passed to getOnceLocation, and that call suspends until one result
 * comes back.
 */
package com.cytavel.vehiclemap.util

import com.cytavel.map.location.HLLocation
import com.cytavel.map.location.HLLocationHandler
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

object HLLocationUtil {
    /**
     * 创建BusinessInfo.
     */
    fun createBusinessInfo(mapBusiness: Int, scene: String): HLLocationHandler.BusinessInfo {
        // The identifier is the first element of what KeysUtil returns for the same business code.
        val bid = KeysUtil.getKeys(mapBusiness).first
        // Codes 1 and 2 each get their own scene type; 6 and every other value, such as 3, map to
        // the context-aware type.
        val business = when (mapBusiness) {
            1 -> HLLocationHandler.BusinessType.BUS_SCENE_HITCH
            2 -> HLLocationHandler.BusinessType.BUS_SCENE_ECO
            6 -> HLLocationHandler.BusinessType.BUS_SCENE_CONTEXT_AWARE
            else -> HLLocationHandler.BusinessType.BUS_SCENE_CONTEXT_AWARE
        }
        return HLLocationHandler.BusinessInfo(bid, business, scene)
    }

    suspend fun getOnceLocation(
        businessInfo: HLLocationHandler.BusinessInfo,
        params: HLLocationHandler.Params = HLLocationHandler.Params()
    ): HLLocation? {
        // Each listener callback resumes the coroutine: success with the location, failure with
        // null, so callers never see the error code or message.
        return suspendCancellableCoroutine { continuation ->
            val listener = object : HLLocationHandler.LocationListener {
                override fun onSuccess(location: HLLocation) {
                    continuation.resume(location)
                }

                override fun onFailure(errorCode: Int, errorMsg: String) {
                    continuation.resume(null) // 返回null表示失败
                }
            }
            HLLocationHandler.instance.getOnceLocation(businessInfo, listener, params)
        }
    }
}

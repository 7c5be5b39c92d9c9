/*
 * Opens the passenger publish screen prefilled with a route from Flutter params. Each address map
 * gets shortAddress and longAddress copies of its shortAddr and longAddr values. Jackson then
 * converts both maps to HitchRouteAddress, and HitchPublishPaxActivity.launchWithRoute is started
 * in a coroutine on the given scope.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.passenger.HitchPublishPaxActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.codehaus.jackson.map.ObjectMapper

/**
 * 乘客发布顺风车
 */
class HitchPaxPublishHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?,
    ): Boolean {
        params?.let {
            val objectMapper = ObjectMapper()
            // The map is edited in place, so the cast only succeeds for a HashMap; any other Map
            // type or a missing key yields null here and the editing block is skipped.
            val startAddrMap = params["startAddr"] as? HashMap<String, Any?>
            // A missing or non-String source value becomes an empty string, so both new keys are
            // always present for convertValue.
            startAddrMap?.also { map ->
                map["shortAddress"] = map["shortAddr"] as? String ?: ""
                map["longAddress"] = map["longAddr"] as? String ?: ""
            }

            val endAddrMap = params["endAddr"] as? HashMap<String, Any?>
            endAddrMap?.also { map ->
                map["shortAddress"] = map["shortAddr"] as? String ?: ""
                map["longAddress"] = map["longAddr"] as? String ?: ""
            }

            val startAddr = objectMapper.convertValue(startAddrMap, HitchRouteAddress::class.java as Class<HitchRouteAddress>)
            val endAddr = objectMapper.convertValue(endAddrMap, HitchRouteAddress::class.java as Class<HitchRouteAddress>)
            // Only the exact string "1" turns agentCall on; "0", a missing key or a numeric 1 give
            // false.
            val agentCall = params["agentCall"] as? String == "1"
            val agentMobile = params["agentMobile"] as? String ?: ""
            scope.launch {
                HitchPublishPaxActivity.launchWithRoute(
                    context, startAddr, endAddr,
                    "10",
                    "1",
                    agentCall, agentMobile = agentMobile
                )
            }
        }
        return true
    }

}

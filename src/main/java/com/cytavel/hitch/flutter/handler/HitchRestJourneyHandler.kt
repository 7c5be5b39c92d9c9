/*
 * Re-publishes an existing passenger journey. It reads the order, ad, type, agent and sku fields
 * from params and converts journey_info to HitchRoute through a JSON round trip. It then fills a
 * HitchPaxPublishEntity marked as a re-creation with request code 100 and sources "2".
 * publishWithSkuStatus is called directly rather than in a coroutine, so the scope argument goes
 * unused.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.ext.toIntOrDefault
import kotlinx.coroutines.CoroutineScope

class HitchRestJourneyHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        val orderId = params?.get("orderId") as? String
        val adSource = params?.get("adSource") as? Int ?: 0
        // A missing or non-Int value becomes 0; an Int such as 2 becomes "2" and is turned back
        // into a number when the entity is filled.
        val journeyType = ( params?.get("journeyType") as? Int ?: 0).toString()
        val instantType = ( params?.get("instantType") as? Int ?: 0).toString()
        val journeyInfo = JsonUtils.fromJson(JsonUtils.toJson(params?.get("journey_info")), HitchRoute::class.java)
        val agentCall = params?.get("agentCall") as? String == "1"
        val agentMobile = params?.get("agentMobile") as? String ?: ""
        // The cast does not check element types; a missing or non-List value gives an empty list.
        val skuStatusList = params?.get("skuStatusList") as? List<String> ?: listOf()
        val publishEntity = HitchPaxPublishEntity().apply {
            hitchRoute = journeyInfo
            isRecreate = true
            // A missing orderId is sent as an empty string.
            this.orderId = orderId ?: ""
            this.adSource = adSource
            this.requestCode = 100
            pubSource = "2"
            this.journeyType = journeyType.toIntOrDefault(0)
            this.instantType = instantType.toIntOrDefault(0)
            // The publish window comes from the route's planned start times of its start and end.
            startTime = journeyInfo.startPlanStartTime
            endTime = journeyInfo.endPlanStartTime
            newSource = "2"
            this.agentCall = agentCall
            this.agentMobile = agentMobile
            this.skuStatusList = skuStatusList
        }
        HitchPaxPublishManager.publishWithSkuStatus(context, publishEntity)

        return true
    }

}

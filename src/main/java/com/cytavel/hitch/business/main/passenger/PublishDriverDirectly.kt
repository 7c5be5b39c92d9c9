/*
 * Publishes a passenger order straight from the create-order view. The start and end search
 * records are converted to route addresses. Those addresses and the other arguments are copied
 * one-to-one into a HitchPaxPublishEntity, which goes to HitchPaxPublishManager.publish.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.hitch.business.main.passenger.view.HitchPaxCreateOrderView
import com.cytavel.hitch.business.model.model.HitchPaxPublishEntity
import com.cytavel.hitch.business.publish.HitchPaxPublishManager
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

internal fun HitchPaxCreateOrderView.publishDriverDirectly(
    startHisInfo: SearchHisInfo,
    endAddrInfo: SearchHisInfo,
    source: String,
    pubStartTime: Long,
    pubEndTime: Long,
    pubMode: Int,
    newSource: String
) {
    // With no context nothing is built or published; inside apply, this is the Context passed to
    // publish.
    context?.apply {
        val publishEntity = HitchPaxPublishEntity()
        publishEntity.startAddress = SearchAddressManager.toRouteAddress(startHisInfo)
        publishEntity.endAddress = SearchAddressManager.toRouteAddress(endAddrInfo)
        publishEntity.pubSource = source
        publishEntity.startTime = pubStartTime
        publishEntity.endTime = pubEndTime
        publishEntity.pubMode = pubMode
        publishEntity.newSource = newSource
        HitchPaxPublishManager.publish(this, publishEntity)
    }
}

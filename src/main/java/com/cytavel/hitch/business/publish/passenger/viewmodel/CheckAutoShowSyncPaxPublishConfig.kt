/*
 * Suspend step that passes the card types, route id and carpool name config type straight to
 * syncPaxPublishConfigSuspend.
 */
package com.cytavel.hitch.business.publish.passenger.viewmodel

/**
 * checkAutoShowTimeDialog 中同步乘客发单配置的挂起步骤。
 */
private suspend fun HitchPublishPaxViewModel.checkAutoShowSyncPaxPublishConfig(
    cardTypeList: List<Int>,
    routeId: String,
    carpoolNameConfigType: String,
) {
    syncPaxPublishConfigSuspend(cardTypeList, routeId, carpoolNameConfigType)
}

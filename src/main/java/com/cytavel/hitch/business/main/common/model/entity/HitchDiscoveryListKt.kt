/*
 * Builds a new HitchDiscoveryList by calling deepCopy on each of its three nullable lists; a null
 * list stays null.
 */
package com.cytavel.hitch.business.main.common.model.entity

fun HitchDiscoveryList.deepCopy(): HitchDiscoveryList {
    val copyCitywidePassengers = this.citywidePassengers?.deepCopy()

    val copyNearbyPassengers = this.nearbyPassengers?.deepCopy()
    val copyHitchAdCardInfo = this.historyDestinationCitys?.deepCopy()

    return HitchDiscoveryList(copyNearbyPassengers, copyCitywidePassengers, copyHitchAdCardInfo)
}

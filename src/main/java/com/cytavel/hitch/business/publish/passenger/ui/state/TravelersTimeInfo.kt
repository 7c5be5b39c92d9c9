/*
 * Holds a travel time window, a wait time in minutes and a now flag for the publish state.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

data class TravelersTimeInfo(
    val earliest:Long? = null,
    val latest:Long? = null,
    val waitMinutes: Int = 0,
    val nowFlag:Boolean = false
) {

    // hashes the times by their low 32 bits
    override fun hashCode(): Int {
        // equals is still the generated one and compares full Long values, so equal objects hash
        // alike, while times that differ only above bit 31 collide.
        var result = earliest?.toInt() ?: 0
        result = 31 * result + (latest?.toInt() ?: 0)
        result = 31 * result + waitMinutes
        result = 31 * result + nowFlag.hashCode()
        return result
    }
}

/*
 * Saves only the value of each hasShowFares entry as a JSON list in hitch preferences, storing an
 * empty string when serialization returns null.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.vehicle.wrapper.JsonWrapper

internal suspend fun saveHasShowIntoDisk() {
    HitchSp.getHitchDataSp().setPassengerDiscussFareHasShow(
        JsonWrapper.toJson(
            HitchPassengerDiscussFareManager.hasShowFares.map {
                it.value
            }
        ) ?: ""
    )
}

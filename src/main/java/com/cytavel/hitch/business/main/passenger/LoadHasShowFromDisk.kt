/*
 * Rebuilds the in-memory hasShowMap from passenger preferences. It clears the map first so that no
 * stale entries survive, then parses the stored JSON list and keeps records at most 48 hours old,
 * keyed by bargainOrderNo.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.passenger.HitchPassengerDiscussFareManager.PassengerDiscussFare
import com.cytavel.vehicle.ext.toSafeLong
import com.cytavel.vehicle.wrapper.JsonWrapper

private suspend fun loadHasShowFromDisk() {
    HitchPassengerDiscussFareManager.hasShowMap.clear()
    val hasShowStr = HitchSp.getPassengerSp().getHasShowDiscussFare()
    val hasShowObjects: ArrayList<PassengerDiscussFare>? = JsonWrapper.parseList(hasShowStr, PassengerDiscussFare::class.java)
    // keep only the entries of the last 48 hours
    hasShowObjects?.toList()?.filter {
        // The window is 172,800,000 ms. When order numbers repeat, the last matching record in the
        // list is the one that stays in the map.
        System.currentTimeMillis() - it.timestamp.toSafeLong(0L) <= 48 * 60 * 60 * 1000
    }?.forEach { HitchPassengerDiscussFareManager.hasShowMap[it.bargainOrderNo] = it }
}

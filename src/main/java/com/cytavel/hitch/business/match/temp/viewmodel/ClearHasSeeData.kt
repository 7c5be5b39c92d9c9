/*
 * Parses the seen-order JSON held in preferences and clears it when its first entry's guid does
 * not match the current user's guid.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.publicbundle.utils.JsonUtils

/**
 * Drops the cached seen orders when they belong to another user.
 */
internal fun clearHasSeeData() {
    val seeList = JsonUtils.parseList(HitchSp.instance.sp.orderSeeJson,
            DriverOrderSee::class.java)
    // An empty or unparsable list leaves the stored JSON untouched.
    if (!seeList.isNullOrEmpty()) {
        val seeData = seeList.getOrNull(0)
        // Only the first entry is checked. A null entry, accessor or guid gives null, which counts
        // as a mismatch unless both sides are null.
        if (seeData?.guid != DBAccessor.getInstance()?.getUserDBAccessor()?.getUserGuid()) {
            HitchSp.instance.sp.orderSeeJson = ""
        }
    }
}

/*
 * Builds tracking parameters naming a creative's third partner, slot app id and slot ad id, using
 * an empty string for any missing value.
 */
package com.cytavel.ads.platforms

import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import java.util.HashMap

fun thirdTrackParam(creativeBean: HBAdCreativeBean): HashMap<String, String> =
    hashMapOf<String, String>().also {
        it["third_partner"] = creativeBean.thirdPartner ?: ""
        it["third_app_id"] = creativeBean._outAdPlInfo?.findSlotAppId() ?: ""
        it["third_slot_id"] = creativeBean._outAdPlInfo?.findSlotAdId() ?: ""
    }

/*
 * Wraps market corner info and compares it with the corner JSON stored under marketCornerKey via
 * HitchSPConfig, so callers can tell whether the corner shown last time has changed.
 */
package com.cytavel.hitch.event

import android.content.Context

import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.model.entity.MainMarketInfo
import com.cytavel.publicbundle.utils.JsonUtils

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class MainMarketEvent(
        var info: MainMarketInfo.CornerInfo = MainMarketInfo.CornerInfo())  {

    fun isSameCorner(context: Context) : Boolean {
        val lastCornerJson = HitchSPConfig.getSpHandle(context).getString(HitchSPConfig.marketCornerKey())
        val lastCornerInfo = JsonUtils.fromJson(lastCornerJson, MainMarketInfo.CornerInfo::class.java)
        // False when the stored JSON parses to null; otherwise the icon type and the icon URL must
        // both match.
        return lastCornerInfo != null
                && lastCornerInfo.cornerIconType == info.cornerIconType
                && lastCornerInfo.cornerIconUrl == info.cornerIconUrl
    }

}

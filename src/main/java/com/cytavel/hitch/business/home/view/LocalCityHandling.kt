package com.cytavel.hitch.business.home.view

import androidx.appcompat.app.AppCompatActivity
import com.cytavel.user.service.services.localcity.model.LocalCityInfo

/**
 * Stores the city info on the view, and only while isResume is true passes its coordinates to
 * regeocodeQuery.
 */
suspend fun HitchPlatformPaxPublishView.applyLocalCity(
    localCityInfo: LocalCityInfo,
    activity: AppCompatActivity
) {
    this.localCityInfo = localCityInfo
    if (isResume) {
        // Missing or unparsable coordinate strings fall back to 0.0, so regeocodeQuery still runs
        // with a zero latitude or longitude.
        val lat = localCityInfo.latitude?.toDoubleOrNull() ?: 0.0
        val lon = localCityInfo.longitude?.toDoubleOrNull() ?: 0.0
        regeocodeQuery(activity, lat, lon)
    }
}

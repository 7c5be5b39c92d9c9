package com.cytavel.hitch.business.home.view

import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.searchaddress.SearchAddressActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.vehicle.ext.toDoubleOrDefault
import kotlinx.coroutines.launch

class EndAddressClickAction(
    private val publishView: HitchPlatformPaxPublishView,
    private val clickedView: View
) : () -> Unit {
    override fun invoke() {
        // Both click events are logged before the start-address check, so taps rejected for a
        // missing start address are still counted.
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_PASSENGER_PLATFORM_SCENE_END_ADDRESS)
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HOME_END_ADDRESS, "pattern_ver" to "0",
            "pattern_ver" to publishView.exposePlatformPageShowOldOrNewPage)
        // An end address can only be chosen once a start address exists; otherwise a toast is
        // shown and nothing else happens.
        if (publishView.startAddress == null) {
            clickedView.context.showToast(clickedView.context.getString(R.string.hitch_choose_start_address))
            return
        }
        // Copies the start address into the shape the search flow expects; a missing or unparsable
        // coordinate becomes 0.0 and a missing addrType becomes -1.
        val cityInfo = SearchHisInfo()
        cityInfo.apply {
            name = publishView.startAddress?.shortAddress
            address = publishView.startAddress?.longAddress
            lat = publishView.startAddress?.lat?.toDoubleOrDefault(0.0) ?: 0.0
            lng = publishView.startAddress?.lon?.toDoubleOrDefault(0.0) ?: 0.0
            cityCode = publishView.startAddress?.cityCode
            cityName = publishView.startAddress?.cityName
            adCode = publishView.startAddress?.adCode
            recommend = publishView.startAddress?.recommend ?: false
            poiId = publishView.startAddress?.poiId
            addrType = publishView.startAddress?.addrType ?: -1
        }

        // Tab 1 also passes the chosen start and end times (0 when unset) and ubtPageType 1; other
        // tabs send ubtPageType 0 without times.
        if (publishView.currentTab == 1) {
            // selectAddress runs inside the launched coroutine, so invoke returns before the
            // selection finishes; a null short name is passed as an empty string.
            val launch = publishView.coroutine?.launch {
                publishView.selectAddress(cityInfo.name ?: "", cityInfo, false)
            }
            // Only open the search page when no coroutine scope is available
            if (launch != null)
                return
            SearchAddressActivity.launchSearch(clickedView.context,
                SearchType.END.type,
                "",
                1,
                multiCityFlag = false,
                defaultMode = 1,
                startAddress = cityInfo,
                cityCode = null,
                dispatchType = 10,
                dispatchEditable = true,
                option3FlightEditable = true,
                dispatchOption = 10,
                startTimeMillis = publishView.startTime?.millis ?: 0L,
                endTimeMillis = publishView.endTime?.millis ?: 0L,
                ubtPageType = 1,
                isEconomicCarGray = publishView.isEconomicCarGray,
                ubtInitPageType = 1)
        } else {
            val launch = publishView.coroutine?.launch {
                publishView.selectAddress(cityInfo.name ?: "", cityInfo, false)
            }
            if (launch != null)
                return
            SearchAddressActivity.launchSearch(clickedView.context,
                SearchType.END.type,
                "",
                1,
                multiCityFlag = false,
                defaultMode = 1,
                startAddress = cityInfo,
                cityCode = null,
                dispatchType = 10,
                dispatchEditable = true,
                option3FlightEditable = true,
                dispatchOption = 10,
                ubtPageType = 0,
                isEconomicCarGray = publishView.isEconomicCarGray,
                ubtInitPageType = 1)
        }
    }
}

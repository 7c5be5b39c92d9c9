package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.common.config.MainConfigMgr
import com.cytavel.hitch.business.main.common.model.entity.CommonCityConfigEntity
import com.cytavel.hitch.business.main.driver.model.entity.DriverLastSelectedData
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.repo.HitchMarketRepo
import com.cytavel.hitch.utils.getCurrentCityCode
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.vehicle.configdata.model.entity.QuickFilters
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class HitchDriverSuccessPresenterImplV1(
    val view: HitchDriverSuccessPresenterNew.View
) : HitchBaseMapPresenterImpl(), HitchDriverSuccessPresenterNew {

    companion object {
        const val PENDING = 0
    }

    private var pendingCheck: Job? = null
    private var isRecommendEnabled = false
    private var isInCityLoaded = false
    private var isAcrossCityLoaded = false
    private var cityConfigList: List<CommonCityConfigEntity>? = null
    private var inCityConfig: List<QuickFilters>? = null

    private fun loadDiscoveryCache() {
        if (isRecommendEnabled.not()) return
        coroutine.launch {
            // A null context ends the coroutine before any request is sent.
            val context = this@HitchDriverSuccessPresenterImplV1.context ?: return@launch
            val response = HitchMarketRepo.getMainPageOperationConfig(
                context,
                2,
                false
            )
            response.data?.let {
                cityConfigList = it.announces
                // All cities count as selected only when not in seek mode.
                isAllCitySelected = !isSeekMode
            }
        }
    }

    private fun getGrayResult() {
        // Tab 2 skips the compliance city lookup and the saved filter, and only requests match
        // data with a default RequestType2Param.
        if (view.getSelectedTab() == 2) {
            requestMatchData(2, requestParam = RequestType2Param())
            return
        }

        coroutine.launch {
            val response = HitchCommonRepo.loadCommonCityConfig(
                "compliance.open.city.key"
            )
            cityConfigList = response?.data

            val configList = cityConfigList
            // The current city is a compliance city only when the config's city list holds the
            // pick route's city code, or the device's current city when there is no pick route. A
            // null response, a missing key or an empty list all count as not a compliance city.
            val tempConf = configList?.find { it.key == "compliance.open.city.key" }
            val result = tempConf?.cities?.firstOrNull { it?.cityCode == (pickRoute?.cityCode ?: getCurrentCityCode()) }
            isComplianceOpenCity = result != null

            if (isComplianceOpenCity) {
                lastSelectedData = JsonUtils.fromJson(
                    HitchSPConfig.getSpHandle(getContext()).getString(HitchSPConfig.driverLastStartAddressKey(), ""),
                    DriverLastSelectedData::class.java
                )
                if (lastSelectedData != null) {
                    lastSelectedData?.let { lastData ->
                        if (lastData.isNearPax) {
                            // The flag is cleared before reporting, so the filter bar exposure is
                            // sent at most once while it stays false.
                            if (needExposeCityFilterBar) {
                                needExposeCityFilterBar = false
                                HitchV1DriverFilterUbtHelper.cityFilterBarExpose()
                            }
                            selectAddressOfZone(lastData.lastZoneSelectedInCity)
                            selectAddressOfCommercial(lastData.lastCommercialSelectedInCity)
                            // Either localized "all" label means the whole city was chosen.
                            // Otherwise only the saved commercial area is selected, and nothing is
                            // selected when it is null.
                            if (lastData.lastDestination == getTextById(R.string.hitch_all) || lastData.lastDestination == getTextById(R.string.hitch_match_discover_all)) {
                                selectAddressForCity()
                            } else {
                                lastData.lastCommercialSelectedInCity?.let {
                                    selectAddress(it)
                                }
                            }
                            view.showLastFilter(lastData.isNearPax, lastData.lastDestination)
                            resetQueues()
                        } else {
                            if (needExposeIntercityFilterBar) {
                                needExposeIntercityFilterBar = false
                                HitchV1DriverFilterUbtHelper.intercityFilterBarExpose()
                            }
                            acrossCityAddress = lastData.lastCitySelectedAcrossCity
                            if (isAcrossCityGray) {
                                // Fall back to the city saved under the end address key
                                if (acrossCityAddress == null) {
                                    val data = JsonUtils.fromJson(
                                        HitchSPConfig.getSpHandle(getContext())
                                            .getString(HitchSPConfig.driverLastEndAddressKey(), ""),
                                        DriverLastSelectedData::class.java
                                    )
                                    acrossCityAddress = data?.lastCitySelectedAcrossCity
                                }
                                selectAcrossCity(acrossCityAddress)
                            } else {
                                selectZoneAcrossCity(lastData.lastZoneSelectedAcrossCity)
                                // Same "all" check as in city, but the fallback selects the saved
                                // cross-city zone.
                                if (lastData.lastDestination == getTextById(R.string.hitch_all) || lastData.lastDestination == getTextById(R.string.hitch_match_discover_all)) {
                                    selectAddressAcrossCity()
                                } else {
                                    lastData.lastZoneSelectedAcrossCity?.let {
                                        selectAddressOf(it)
                                    }
                                }
                                view.showLastFilter(lastData.isNearPax, lastData.lastDestination)
                                resetQueues()
                            }
                        }
                    }
                } else {
                    // With no saved selection, recovery info is loaded instead.
                    loadRecoverInfo()
                }
            } else {
                lastSelectedData = JsonUtils.fromJson(
                    HitchSPConfig.getSpHandle(getContext()).getString(HitchSPConfig.driverLastStartAddressKey(), ""),
                    DriverLastSelectedData::class.java
                )
                // Outside compliance cities, a saved selection is restored only when the
                // across-city gray is on and the last selection was not near passengers. The early
                // return keeps the in-city filter bar from being shown over the restored intercity
                // one.
                if (isAcrossCityGray) {
                    val data = lastSelectedData
                    // Restore the intercity filter when the last selection was across cities
                    if (data != null && !data.isNearPax) {
                        if (needExposeIntercityFilterBar) {
                            needExposeIntercityFilterBar = false
                            HitchV1DriverFilterUbtHelper.intercityFilterBarExpose()
                        }
                        acrossCityAddress = lastSelectedData?.lastCitySelectedAcrossCity
                        if (acrossCityAddress == null) {
                            val endData = JsonUtils.fromJson(
                                HitchSPConfig.getSpHandle(getContext())
                                    .getString(HitchSPConfig.driverLastEndAddressKey(), ""),
                                DriverLastSelectedData::class.java
                            )
                            acrossCityAddress = endData?.lastCitySelectedAcrossCity
                        }
                        selectAcrossCity(acrossCityAddress)
                        view.refreshFilterBar()
                        return@launch
                    }
                }
                if (needExposeCityFilterBar) {
                    needExposeCityFilterBar = false
                    HitchV1DriverFilterUbtHelper.cityFilterBarExpose()
                }
                view.showInCityFilterBar()
                view.refreshFilterBar()
                refreshInCity()
            }
        }
    }

    private fun loadFilterData() {
        coroutine?.launch {
            val context = this@HitchDriverSuccessPresenterImplV1.context ?: return@launch
            inCityConfig = MainConfigMgr.loadMainConfig(context)?.inCityConfig
            crossCityConfig = MainConfigMgr.loadMainConfig(context)?.crossCityConfig
            // Routes are reset only after both configs are stored, so they see the new values.
            resetRoutes()
        }
    }

    private fun restoreFilterState() {
        // Only tabs 0 and 1 load data and set their loaded flag. Any other tab does nothing.
        if (view.getSelectedTab() == 0) {
            loadInCityData()
            isInCityLoaded = true
        } else if (view.getSelectedTab() == 1) {
            loadAcrossCityData(true)
            isAcrossCityLoaded = true
        }
    }
}

package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.support.kotlin.extensions.throttleClick
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchImageBanner
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.utils.showFastAuditActionDialog
import com.cytavel.hitch.utils.showFastAuditConfirmDialog
import com.cytavel.hitch.utils.showFastAuditDialog
import com.cytavel.hitchplatform.utils.HitchTimer
import com.cytavel.mapbundle.LocationManager
import com.cytavel.mapcommon.lbs.PlatformCityMonitor
import com.cytavel.user.service.services.localcity.model.LocalCityInfo
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@FlowPreview
class HitchDriverSuccessPresenterImplV2(
        private val orderInProgressVM: HitchDriverAuthSuccessOrderInProgressVM
) : HitchBaseMapPresenterImpl(),
        HitchDriverSuccessPresenterNewV2 {

    companion object {
        const val STARTROUTE_LOCATION_TAG = 2
    }

    private val view: HitchDriverSuccessPresenterNewV2.View = super.getView() as HitchDriverSuccessPresenterNewV2.View

    private var cancelJob: Job? = null

    private var clickJob: Job? = null
    private val timer = HitchTimer()
    private var cityMonitor: PlatformCityMonitor? = null
    private var localCityInfo: LocalCityInfo? = null

    suspend fun tryGetGeoCoderInfo(): Boolean {

        // After a city change, the stored city coordinates are used; a missing, unparseable or
        // zero latitude or longitude yields null and the method returns false.
        val latLng = if (cityMonitor?.isCityChanged() == true) {
            localCityInfo?.let {
                val lat = it.latitude?.toDoubleOrNull() ?: 0.0
                val lng = it.longitude?.toDoubleOrNull() ?: 0.0
                if (lat == 0.0 || lng == 0.0) {
                    return@let null
                }
                return@let VehicleLatLng(lat, lng)
            }
        } else {
            //否则使用当前定位
            VehicleLatLng.fromALatLng(LocationManager.getInstance().curLatLng)
        }

        // Also rejects a current location of exactly 0,0.
        if (latLng == null || (latLng.lat == 0.0 && latLng.lng == 0.0)) {
            return false
        }

        // Reverse geocoding runs on the IO dispatcher; a null result returns false without showing
        // a start location.
        val poi = withContext(Dispatchers.IO) {
            reverseGeoCode(latLng)
        } ?: return false

        val address = HitchRouteAddress()
        address.shortAddress = poi.shortAddr
        address.longAddress = poi.longAddr
        address.lat = poi.lat.toString()
        address.lon = poi.lon.toString()
        address.cityCode = poi.cityCode
        address.cityName = poi.cityName
        address.adCode = poi.adCode
        address.poiId = poi.poiId
        address.recommend = poi.recommend
        // recommendName is set only for recommended points.
        if (address.recommend == true) {
            address.recommendName = poi.shortAddr
        }
        address.originalShortAddr = poi.originalShortAddr
        showStartLocation(STARTROUTE_LOCATION_TAG, address)
        return true
    }

    override fun onDestroy() {
        timer.cancel()
        clickJob?.cancel()
        clickJob = null
        cancelJob?.cancel()
        cancelJob = null
        super.onDestroy()
    }

    override fun clickStartAddress() {
        throttleClick {
            val context = getActivityContext() ?: return@throttleClick
            // A page count of -1 lets the user pick a start address; 2 and 4 show dialogs whose
            // callback repeats this click, and 0 shows a dialog without one.
            if (getPageCount() != -1) {
                when (getPageCount()) {
                    2 -> {
                        showFastAuditConfirmDialog(context, callback = { clickStartAddress() })
                    }

                    4 -> {
                        showFastAuditActionDialog(context, callback = { clickStartAddress() })
                    }
                    0 -> {
                        showFastAuditDialog(context)
                    }
                }
                HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_DRIVER_MAIN_START_ERROR,
                        "type" to "2"
                )
            } else {
                val address = getCurrentAddress()?.shortAddress ?: ""
                coroutineSupport?.launch {

                    findActivity()?.selectStartAddress(
                            address = address
                    )
                }
            }

            HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_DEPARTURE,
                    "pageEntry" to if (getPageEntry() == "0") "1" else "2"
            )
        }
    }

    fun insertImageBanner(
            listData: MutableList<HitchMatchDriverEntity>,
            imageBanner: DriverMatchImageBanner
    ) {
        // A banner without an image is never inserted.
        if (imageBanner.image.isNullOrEmpty()) {
            return
        }

        var last = -1
        val listIterator = listData.listIterator(listData.size)
        while (listIterator.hasPrevious()) {
            val entity = listIterator.previous()
            if (entity.orderInfo?.orderType == 0) {
                // previous() moved the cursor back, so nextIndex() is the index of the entity just
                // returned, i.e. the last entry with orderType 0.
                last = listIterator.nextIndex()
                break
            }
        }
        // The banner may go no later than just after the last orderType 0 entry; if none exists,
        // last stays -1, itemIndex is 0 and nothing is inserted.
        val itemIndex = last + 1
        if (itemIndex == 0) {
            return
        }

        // A null or negative index falls back to 6, then is capped at itemIndex. Example: last
        // orderType 0 entry at 3 gives itemIndex 4, so index null becomes 6, then 4.
        val index = (imageBanner.index?.takeIf {
            it >= 0
        } ?: 6).coerceAtMost(itemIndex).coerceIn(0, listData.size)
        listData.add(
                index,
                HitchMatchDriverEntity(
                        20,
                        imageBanner = imageBanner)
        )
    }


}

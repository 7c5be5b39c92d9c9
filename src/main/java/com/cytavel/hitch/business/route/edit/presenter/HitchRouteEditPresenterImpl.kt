/*
 * Drives a screen for adding, editing and deleting a saved hitch route. The add, update and delete
 * requests each show loading on the view, call HitchCommonRepo inside the presenter's coroutine
 * and hide loading. On success they tell the view and post RefreshEvent(2) on the default
 * EventBus, and add and update also track a click. Construction starts a reverse geocode of the
 * current location, which offers the view a start address only while the route has none.
 * setPageMode should run before requestRouteAdd, since the stored mode picks the numeric source
 * sent with a new route.
 */
package com.cytavel.hitch.business.route.edit.presenter

import android.content.Context
import com.amap.api.services.geocoder.GeocodeSearch
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.view.HitchSimpleDialog
import com.cytavel.hitch.business.model.model.api.HitchRouteDeleteRequest
import com.cytavel.hitch.business.model.model.api.HitchRouteUpdateRequest
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.event.RefreshEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchDevExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchLbsManager
import com.cytavel.hitch.utils.computeSignature
import com.cytavel.map.model.regeo.HLReGeoCodeResult
import com.cytavel.mapbundle.LocationManager
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

/**
 * The view is cast to ErrorMessageView for the base presenter, so any view passed in must
 * implement that as well; route may be null, and the location lookup then treats it as having no
 * start address.
 */
class HitchRouteEditPresenterImpl(context: Context, var view: HitchRouteEditPresenter.View, var route: HitchRoute?) : AbstractMustLoginPresenter(context, view as ErrorMessageView), HitchRouteEditPresenter {

    private val geocoderSearch: GeocodeSearch by lazy {
        GeocodeSearch(context)
    }

    /**
     * Page mode written by setPageMode and read only by requestRouteAdd; it stays 0 until set,
     * which sends source 2.
     */
    private var routeType: Int = 0
    private var tagList = arrayListOf<String>()

    init {
        // Runs once for each presenter; if the location manager has no position yet, nothing is
        // looked up and the view gets no suggested address.
        coroutine.launch {
            val latLng = LocationManager.getInstance().getLatLng()
            if (latLng != null) {
                val geoCodeResult = HitchLbsManager.getReGeoCodeResult(context, latLng.latitude, latLng.longitude, 200f, "HitchRouteEditPresenterImpl")
                handleReGeocode(geoCodeResult, latLng.latitude, latLng.longitude)
            }
        }
    }

    override fun setPageMode(type: Int) {
        routeType = type
    }

    override fun requestRouteDelete(isPassenger: Boolean, guid: Long) {
        // Loading is hidden after the response whatever the result, but only a successful delete
        // reaches showRouteDeleted and the refresh event; a failed one leaves the view otherwise
        // unchanged here.
        view.showLoading()
        coroutine.launch {
            val req = HitchRouteDeleteRequest().apply {
                journeyId = guid
            }
            val response = HitchCommonRepo.getRouteDelete(req, this@HitchRouteEditPresenterImpl)
            view.hideLoading()
            if (response.isSuccess) {
                view.showRouteDeleted()
                EventBus.getDefault().post(RefreshEvent(2))
            }
        }
    }

    override fun requestRouteAdd(isPassenger: Boolean, hitchRoute: HitchRoute) {
        view.showLoading()
        coroutine.launch {
            // Builds a fresh route from selected fields only, so other fields of the input are not
            // sent; a null tag becomes an empty string, and comment tags go only with the
            // passenger role, as an empty list when absent.
            val route = HitchRoute().apply {
                startAddress = hitchRoute.startAddress
                endAddress = hitchRoute.endAddress
                startTime = hitchRoute.startTime
                passengerCount = hitchRoute.passengerCount
                tag = hitchRoute.tag.orEmpty()
                if (isPassenger){
                    commentTags = hitchRoute.commentTags ?: ArrayList()
                }
                alertSwitch = hitchRoute.alertSwitch
                alertWeekdays = hitchRoute.alertWeekdays
            }
            // Page mode decides the source reported with the new route
            val source = when (routeType) {
                // For example, routeType 4 gives source 1, and routeType 3 falls through to 0.
                0 -> 2
                1,
                2,
                4 -> 1
                else -> 0
            }

            val response = HitchCommonRepo.addCommonAddr(isPassenger, route, source, this@HitchRouteEditPresenterImpl)

            // Tracked before loading is hidden and whether or not the add succeeded; role is "1"
            // for a passenger and "2" otherwise, and journey_line_id is empty when the response
            // carries no data.
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ADD_ROUTE,
                    "role" to if (isPassenger) "1" else "2",
                    "departure_long_address" to (hitchRoute.startAddress?.longAddress
                            ?: ""),
                    "destination_long_address" to (hitchRoute.endAddress?.longAddress
                            ?: ""),
                    "departure_city" to (hitchRoute.startAddress?.cityName ?: ""),
                    "destination_city" to (hitchRoute.endAddress?.cityName ?: ""),
                    "plan_start_time" to (hitchRoute.startTime ?: ""),
                    "route_name" to (hitchRoute.tag ?: ""),
                    "frequency" to (hitchRoute.alertWeekdays?.toSeparatedString("-") ?: ""),
                    "journey_remind" to (if (isPassenger) "" else hitchRoute.alertSwitch.toString()),
                    "journey_line_id" to (response.data?.journeyLineId?.toString() ?: ""))
            view.hideLoading()
            // Only an API-level failure shows its message; any other unsuccessful outcome just
            // hides loading.
            if (response.isSuccess) {
                view.showSaveResult()
                EventBus.getDefault().post(RefreshEvent(2))
            } else if (response.isApiFailed) {
                view.showError(response.msg)
            }

        }
    }

    /**
     * Asks for confirmation before deleting; CLICK_DELETE_ROUTE is tracked as soon as the dialog
     * is shown, before the user picks a button.
     */
    override fun deleteRoute(isPassenger: Boolean, guid: Long) {
        val content = getString(R.string.hitch_dialog_route_delete)
        val dialog = HitchSimpleDialog(context)
        // The positive button dismisses, starts the delete and tracks buttonname "1"; the negative
        // button only dismisses and tracks buttonname "0".
        dialog.Builder().setTitle(content).setPositiveClick {
            it.dismiss()
            requestRouteDelete(isPassenger, guid)
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DELETE_ROUTE_DIALOG,
                    "role" to if (isPassenger) "1" else "2",
                    "buttonname" to "1")
        }.setNegativeClick {
            it.dismiss()
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DELETE_ROUTE_DIALOG,
                    "role" to if (isPassenger) "1" else "2",
                    "buttonname" to "0")
        }.build().show()
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DELETE_ROUTE,
                "role" to if (isPassenger) "1" else "2",
                "route_guid" to guid.toString()
        )
    }

    override fun requestRouteUpdate(isPassenger: Boolean, hitchRoute: HitchRoute) {
        view.showLoading()
        coroutine.launch {
            // Unlike the add request, this carries the journeyId of the route being changed and a
            // roleType of 1 for a passenger or 2 otherwise; null weekdays become an empty list.
            val route = HitchRouteUpdateRequest().apply {
                journeyId = hitchRoute.journeyId
                startAddress = hitchRoute.startAddress
                endAddress = hitchRoute.endAddress
                startTime = hitchRoute.startTime.orEmpty()
                passengerCount = hitchRoute.passengerCount
                tag = hitchRoute.tag.orEmpty()
                if (isPassenger) {
                    roleType = 1
                    commentTags = hitchRoute.commentTags ?: ArrayList()
                } else {
                    roleType = 2
                }
                alertSwitch = hitchRoute.alertSwitch
                alertWeekdays = hitchRoute.alertWeekdays ?: ArrayList()
                // Inside apply these names refer to the request's own addresses, so the signature
                // uses the short addresses assigned just above; moving this line before those
                // assignments would sign whatever the request held before.
                addrSign = computeSignature(startAddress?.shortAddress, endAddress?.shortAddress)
            }

            val response = HitchCommonRepo.updateHitchRoute(route, this@HitchRouteEditPresenterImpl)
            view.hideLoading()
            // Tracked after loading is hidden and regardless of the result, with the route
            // identified by its journeyId.
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_SAVE_ROUTE_EDIT,
                    "role" to if (isPassenger) "1" else "2",
                    "departure_long_address" to (hitchRoute.startAddress?.longAddress
                            ?: ""),
                    "destination_long_address" to (hitchRoute.endAddress?.longAddress
                            ?: ""),
                    "departure_city" to (hitchRoute.startAddress?.cityName ?: ""),
                    "destination_city" to (hitchRoute.endAddress?.cityName ?: ""),
                    "plan_start_time" to (hitchRoute.startTime ?: ""),
                    "route_name" to (hitchRoute.tag ?: ""),
                    "frequency" to (hitchRoute.alertWeekdays?.toSeparatedString("-") ?: ""),
                    "journey_remind" to (if (isPassenger) "" else hitchRoute.alertSwitch.toString()),
                    "route_guid" to hitchRoute.journeyId.toString())
            if (response.isSuccess) {
                view.showEditDone()
                EventBus.getDefault().post(RefreshEvent(2))
            }
        }
    }

    // Appends each item followed by the separator, then drops the last character
    fun List<Any>.toSeparatedString(separator: String): String {
        // For [1, 3, 5] and "-", the builder holds "1-3-5-" and the result is "1-3-5"; an empty
        // list returns "".
        val listStr = StringBuilder()
        forEach {
            listStr.append("$it$separator")
        }
        return if (listStr.isEmpty()) {
            ""
        } else {
            listStr.substring(0, listStr.length - 1)
        }
    }

    /**
     * Joins with a fixed dash in the same way: [2, 4] builds "2-4-" and returns "2-4", and an
     * empty list gives "".
     */
    private fun joinWeekdays(list: List<Int>): String {
        val tempStr = StringBuilder()
        list.forEach {
            tempStr.append("$it-")
        }
        return if (tempStr.isEmpty()) "" else tempStr.toString().substring(0, tempStr.length - 1)
    }

    /**
     * A null result does nothing; an error code of 0 leads to an address for the view, and any
     * other code is only tracked.
     */
    private fun handleReGeocode(result: HLReGeoCodeResult?, lat: Double, lng: Double) {
        if (result != null) {
            if (result.errorInfo?.errorCode == 0) {
                // takeIf drops the address once the route already has a start address, so an
                // existing start is never replaced; a null route counts as having none.
                val address = result.reGeoAddress?.takeIf {
                    route?.startAddress == null
                }
                if (address != null) {
                    val nearlyPoi = address.pois.firstOrNull()
                    //先寻找大头针的poi,没有取有的
                    val poiName = nearlyPoi?.name ?: address.formatAddress
                    val poiId = nearlyPoi?.poiID.orEmpty()
                    // Coordinates are stored as strings with longitude before latitude; with no
                    // POI the formatted address doubles as the name and poiId stays empty.
                    val addr = HitchRouteAddress(lng.toString(), lat.toString(), address.formatAddress, poiName, address.cityCode, address.cityName, address.adCode, poiId)
                    view.showAddress(addr)
                }
            } else {
                HitchUbt.trackClick(HitchDevExposeUbtLogValues.CLICK_AMAP_REGEOCODE_ERROR, "errorCode" to "${result.errorInfo?.errorCode}")
            }
        }
    }
}

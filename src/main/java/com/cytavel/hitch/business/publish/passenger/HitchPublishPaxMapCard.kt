/*
 * Hosts the passenger-publish route map and keeps it in step with the map view model. It adds a
 * route fragment to the activity's map layout, then watches UI state. Peek-height changes set the
 * map padding, and changes to start address, end address or distance redraw the route, refresh the
 * top address bar and log an exposure event. Tapping the start or end marker opens a POI search
 * page for a result; a picked address is sent both to the page-level event dispatcher and back to
 * the map view model. Both view models are obtained from the host activity, so any code fetching
 * the same classes from that activity gets the same instances.
 */
package com.cytavel.hitch.business.publish.passenger

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.publish.passenger.pageevent.HitchPublishPaxPageEvent
import com.cytavel.hitch.business.publish.passenger.pageevent.HitchPublishPaxPageEventDispatcher
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxMapUIAction
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxMapUIEvent
import com.cytavel.hitch.business.publish.passenger.ui.state.HitchPublishPaxMapUIState
import com.cytavel.hitch.business.publish.passenger.viewmodel.HitchPublishPaxMapVM
import com.cytavel.hitch.business.publish.view.HitchPaxPublishTopView
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.formatDistance
import com.cytavel.mapbundle.HLMapTraceIdManager
import com.cytavel.mapcommon.poi.PoiPageStarter
import com.cytavel.maphitch.HitchRouteFragment
import com.cytavel.maphitch.model.HitchRouteOption
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.mvi.ktx.observeProperty
import com.cytavel.mvi.ktx.observeProperty3
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.vehicle.activity.AssociateActivity
import com.cytavel.vehicle.ext.toDoubleOrDefault
import com.cytavel.vehiclemap.component.map.IVehicleMap
import com.cytavel.ui.util.HMUIStatusBarHelper

/**
 * Card bound to the host activity's lifecycle; all setup happens in onCreate.
 */
class HitchPublishPaxMapCard(
        activity: AppCompatActivity
) : AssociateActivity(activity) {
    private var routeFragment: HitchRouteFragment? = null
    /**
     * Last bottom height passed to applyMapPadding, reused when a route is drawn; it stays 0 until
     * the first peek-height emission.
     */
    private var mapBottomPadding = 0
    private val mPaxMviDispatcher: HitchPublishPaxPageEventDispatcher by lazy {
        ViewModelProviders.of(activity).get(HitchPublishPaxPageEventDispatcher::class.java)
    }
    private val vm: HitchPublishPaxMapVM by lazy {
        ViewModelProviders.of(activity).get(HitchPublishPaxMapVM::class.java)
    }
    private val poiPageStarter: PoiPageStarter by lazy {
        PoiPageStarter.DynamicBuilder().setActivity(activity).build()
    }

    private val statusBarHeight: Int by lazy {
        HMUIStatusBarHelper.getStatusBarHeight(activity)
    }

    /**
     * initMap runs first so that state delivered when the observers subscribe already finds
     * routeFragment set.
     */
    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        initMap()
        initUIState()
        initUISingleEvent()
    }

    private fun initMap() {
        val tmpRouteFragment = HitchRouteFragment()
        val bundle = Bundle()
        bundle.putBoolean("use_new_style", true)
        bundle.putInt("vehicle_map_type", 1)
        bundle.putInt("key_map_business", 1)
        tmpRouteFragment.arguments = bundle

        // commit() only schedules the transaction; the reference is kept right away so listeners
        // can be set before the fragment is attached.
        fm.beginTransaction()
                .add(R.id.mapLayout, tmpRouteFragment, HitchRouteFragment::class.java.simpleName)
                .commit()
        routeFragment = tmpRouteFragment
        // Toll updates reported by the map are forwarded as a page-level event rather than handled
        // here.
        routeFragment?.setZoomListener { tolls ->
            mPaxMviDispatcher.dispatchIntent(HitchPublishPaxPageEvent.TollsUpdate(tolls))
        }
    }

    private fun initUIState() {
        observeProperty(vm, HitchPublishPaxMapUIState::peekHeight) {
            applyMapPadding(it)
        }

        // Fires when any of the three fields changes, passing them together as one Triple to
        // updateRouteUi.
        observeProperty3(vm, HitchPublishPaxMapUIState::startAddr, HitchPublishPaxMapUIState::endAddr, HitchPublishPaxMapUIState::distance) {
            updateRouteUi(it)
        }
    }

    private fun initUISingleEvent() {
        observeSingleEvent(vm) {
            // Two events are relayed to the page dispatcher, ZoomIntoRoute only stops the route
            // animation, and any other event is ignored.
            if (it == HitchPublishPaxMapUIEvent.ResetRecMagicBannerInfo) {
                mPaxMviDispatcher.dispatchIntent(HitchPublishPaxPageEvent.ResetRecMagicBannerInfo)
            } else if (it == HitchPublishPaxMapUIEvent.ZoomIntoRoute) {
                routeFragment?.stopRouteAnimation()
            } else if (it is HitchPublishPaxMapUIEvent.AddrUpdateEvaluation) {
                mPaxMviDispatcher.dispatchIntent(HitchPublishPaxPageEvent.AddrUpdateEvaluation(it.isCityUpdate))
            }
        }
    }

    /**
     * The bottom inset is the given height minus 80dp; for example a 600px height on a 3x-density
     * screen gives 600 - 240 = 360px.
     */
    private fun applyMapPadding(bottomHeight: Int) {
        routeFragment?.zoomIntoRoute(IVehicleMap.Padding(
                HitchPublishPaxActivity.bannerSpacing,
                statusBarHeight,
                HitchPublishPaxActivity.cardSpacing,
                bottomHeight - dpToPxInt(80)
        ))
        // Stored after zooming so later route redraws use the same bottom inset.
        mapBottomPadding = bottomHeight
    }

    private fun updateRouteUi(model: Triple<HitchRouteAddress, HitchRouteAddress, Int>) {
        val start = model.first
        val end = model.second
        val distance = model.third
        // If the top view is not in the layout nothing is refreshed; missing short addresses show
        // as empty text.
        hostActivity.findViewById<HitchPaxPublishTopView>(R.id.hitchPaxPublishTopView)?.let {
            it.refresh(HitchPaxPublishTopView.HitchPaxPublishTopState(start.shortAddress.orEmpty(), end.shortAddress.orEmpty()))
        }
        // The route is hidden, shown and re-animated on every update, resetting the previous
        // drawing before the new one.
        routeFragment?.hideRoute()
        routeFragment?.showRoute()
        routeFragment?.startRouteAnimation()
        routeFragment?.let {
            val routeOption = HitchRouteOption()
            routeOption.start = start.toVehiclePoi()
            routeOption.end = end.toVehiclePoi()
            routeOption.mapPadding = IVehicleMap.Padding(HitchPublishPaxActivity.bannerSpacing, statusBarHeight, HitchPublishPaxActivity.cardSpacing, mapBottomPadding - dpToPxInt(80))
            // City names are shown only for a cross-city trip, when the two city codes differ.
            routeOption.showCity = start.cityCode != end.cityCode
            routeOption.routeInfo = "" + formatDistance(distance) + ""

            it.drawRoute(routeOption)
        }

        // Exposure is logged only for a positive distance, so a zero distance emitted before a
        // route is known is not tracked.
        if (distance > 0) {
            HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_PAX_CREATE_JOURNEY_DISTANCE_POP, hashMapOf(
                    "distance" to formatDistance(distance),
                    "destination_long_address" to end.longAddress.orEmpty(),
                    "departure_long_address" to start.longAddress.orEmpty(),
                    "destination_city" to end.cityName.orEmpty(),
                    "departure_city" to start.cityName.orEmpty()
            ))
        }

        // Listeners are replaced on each update so they capture the current start and end
        // addresses; launchWhenCreated is needed because launcherPoi suspends while waiting for
        // the search result.
        routeFragment?.setEndMarkerListener {
            lifecycleScope.launchWhenCreated {
                vm.submitAction(HitchPublishPaxMapUIAction.ClickMapEndAddr)
                launcherPoi(SearchType.END, end)
            }
        }
        routeFragment?.setStartMarkerListener {
            lifecycleScope.launchWhenCreated {
                vm.submitAction(HitchPublishPaxMapUIAction.ClickMapStartAddr)
                launcherPoi(SearchType.START, start)
            }
        }
    }

    /**
     * Converts the tapped address into search-page arguments, then applies the picked result.
     * Empty or null text fields become "", and missing or unparseable coordinates become 0.0.
     * addressType is 1 for START and 2 for anything else.
     */
    private suspend fun launcherPoi(searchType: SearchType, item: HitchRouteAddress) {
        val showName = if (item.shortAddress.isNullOrEmpty()) "" else item.shortAddress.orEmpty()
        val address = if (item.cityName.isNullOrEmpty()) "" else item.cityName.orEmpty()
        val cityCode = if (item.cityCode.isNullOrEmpty()) "" else item.cityCode.orEmpty()
        val lat = item.lat?.let { it.toDoubleOrDefault(0.0) } ?: 0.0
        val lng = item.lon?.let { it.toDoubleOrDefault(0.0) } ?: 0.0
        val addressType = if (SearchType.START == searchType) 1 else 2
        // extra tracking parameters handed to the POI search page
        val extraParams = PoiPageStarter.buildExtraParams("", "", if (SearchType.START == searchType) "" else "", "")
        (extraParams as? HashMap<String, String>)?.let {
            // These extras are added only when the returned map is a HashMap; otherwise the map is
            // passed on without them.
            it["page_source"] = "3"
            it["business_line"] = "HITCH"
            // A null trace id is sent as an empty string.
            it["map_session_id"] = HLMapTraceIdManager.getTraceId() ?: ""
        }
        // Suspends until the search page returns; a null intent means nothing is changed.
        val intent = poiPageStarter.startForResult(2, "", showName, address, cityCode, lat, lng, showName, addressType, 1, extraParams = extraParams)
        if (null != intent) {
            SearchAddressManager.attachSelectedAddress(intent)
            // The picked address is read from this extra; if it is missing or not a SearchHisInfo,
            // nothing is applied.
            val hisInfo = intent.getSerializableExtra("key.select.address.data") as? SearchHisInfo
            hisInfo?.let {
                // Longitude is passed before latitude here, matching the order in which these
                // values are converted back to strings.
                val address = HitchRouteAddress(
                        it.lng.toString(),
                        it.lat.toString(),
                        it.address,
                        it.name,
                        it.cityCode,
                        it.cityName,
                        it.adCode,
                        it.poiId,
                        adName = it.adName.orEmpty(),
                        bizArea = it.businessArea
                )
                // The page dispatcher and the map view model are each told of the change; search
                // types other than START and END are ignored.
                when (searchType) {
                    SearchType.START -> {
                        mPaxMviDispatcher.dispatchIntent(HitchPublishPaxPageEvent.StartAddrModify(address))
                        vm.submitAction(HitchPublishPaxMapUIAction.StartAddrModify(address))
                    }
                    SearchType.END -> {
                        mPaxMviDispatcher.dispatchIntent(HitchPublishPaxPageEvent.EndAddrModify(address))
                        vm.submitAction(HitchPublishPaxMapUIAction.EndAddrModify(address))
                    }
                    else -> {
                    }
                }
            }
        }
    }
}

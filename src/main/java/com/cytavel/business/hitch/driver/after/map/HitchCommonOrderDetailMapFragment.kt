/*
 * Connects a hitch order-detail screen's shared page-event bus and its view model to an embedded
 * driver map fragment. Incoming page events become view-model actions or direct calls on the child
 * map, and requests for map LiveData or the current location are answered with matching Give
 * events on the same dispatcher. Single events from the view model forward a passenger transport
 * order, show a toast or draw a passenger's latest position. Order-detail state changes are pushed
 * into the map through orderRefresh. The child map is assigned in onCreate, so every path that
 * touches it needs onCreate to have run first.
 */
package com.cytavel.business.hitch.driver.after.map

import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.business.hitch.driver.after.map.model.ShowPaxPositionInfoEntity
import com.cytavel.business.hitch.driver.after.map.pageEvent.HitchDriverAfterOrderDetailMapPageEvent
import com.cytavel.business.hitch.driver.after.map.pageEvent.HitchDriverAfterOrderDetailMapPageEventDispatcher
import com.cytavel.business.hitch.driver.after.map.ui.action.HitchCommonOrderDetailMapUIAction.AfterOrderRefreshMapUIAction
import com.cytavel.business.hitch.driver.after.map.ui.action.HitchCommonOrderDetailMapUIAction.GetPaxTransportOrderUIAction
import com.cytavel.business.hitch.driver.after.map.ui.action.HitchCommonOrderDetailMapUIAction.OrderRefreshUIAction
import com.cytavel.business.hitch.driver.after.map.ui.action.HitchCommonOrderDetailMapUIAction.PreOrderRefreshMapUIAction
import com.cytavel.business.hitch.driver.after.map.ui.action.HitchCommonOrderDetailMapUIAction.RefreshPaxTransportOrderUIAction
import com.cytavel.business.hitch.driver.after.map.ui.action.HitchCommonOrderDetailMapUIAction.ShowPaxPositionInfoUIAction
import com.cytavel.business.hitch.driver.after.map.ui.event.HitchCommonOrderDetailMapUISingleEvent
import com.cytavel.business.hitch.driver.after.map.viewmodel.HitchCommonOrderDetailMapViewModel
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.LatestPositionItem
import com.cytavel.hitch.utils.setAvatar
import com.cytavel.hlph.map.order.driver.HitchDriverOrderDetailMapFragment
import com.cytavel.mvi.ktx.observePageEvent
import com.cytavel.mvi.ktx.observeSingleEvent
import com.cytavel.mvi.ktx.observeState
import com.cytavel.mvi.ktx.viewModel
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.poi.VehiclePoi

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

class HitchCommonOrderDetailMapFragment : BaseFragment() {
    private val viewModel: HitchCommonOrderDetailMapViewModel by lazy { viewModel<HitchCommonOrderDetailMapViewModel>() }
    /**
     * Scoped to the activity, so this dispatcher instance is shared with any other component of
     * the same activity that asks for it.
     */
    private val pageEventDispatcher by lazy {
        ViewModelProviders.of(requireActivity()).get(HitchDriverAfterOrderDetailMapPageEventDispatcher::class.java)
    }

    /**
     * Assigned in onCreate; the LiveData getters and most event handlers read it, so reaching them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var mHitchCommonOrderDetailMapFragment: HitchDriverOrderDetailMapFragment
    /**
     * Holds the latest passenger-position coroutine so the next call to showPaxPositionInfo can
     * cancel it, leaving only the newest update to draw.
     */
    private var paxJob: Job? = null

    /**
     * These getters re-read the child map on each access, so every Give event carries the child's
     * current LiveData instance.
     */
    private val mapCameraLiveData: LiveData<Boolean> get() = mHitchCommonOrderDetailMapFragment.flagLiveData
    private val mapZoomLiveData: LiveData<Float> get() = mHitchCommonOrderDetailMapFragment.distanceLiveData
    private val mapTouchLiveData: LiveData<MotionEvent> get() = mHitchCommonOrderDetailMapFragment.touchEvents
    private val drawRouteEtaLiveData: LiveData<Pair<Float, Long>> get() = mHitchCommonOrderDetailMapFragment.distanceAndDuration

    override fun getContentViewId() = R.layout.hitch_common_order_detail_map_fragment

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
        observeSingleEvent(viewModel) {
            if (it is HitchCommonOrderDetailMapUISingleEvent.GivePaxTransportOrder) {
                pageEventDispatcher.dispatch(HitchDriverAfterOrderDetailMapPageEvent.GivePaxTransportOrder(it.paxTransportOrder))
            } else if (it is HitchCommonOrderDetailMapUISingleEvent.ToastEvent) {
                toast(it.message)
            } else if (it is HitchCommonOrderDetailMapUISingleEvent.ShowPaxPositionInfoEvent) {
                showPaxPositionInfo(it.passengerJourneyGuid, it.entity, it.posList)
            }
        }
        observePageEvent(pageEventDispatcher) {
            when (it) {
                is HitchDriverAfterOrderDetailMapPageEvent.OrderRefresh -> viewModel.submitAction(OrderRefreshUIAction(it.order))
                is HitchDriverAfterOrderDetailMapPageEvent.RefreshPaxTransportOrder -> viewModel.submitAction(RefreshPaxTransportOrderUIAction(it.order))
                is HitchDriverAfterOrderDetailMapPageEvent.PreOrderRefresh -> viewModel.submitAction(PreOrderRefreshMapUIAction(it.order, it.paxOrders))
                is HitchDriverAfterOrderDetailMapPageEvent.AfterOrderRefresh -> viewModel.submitAction(AfterOrderRefreshMapUIAction(it.order, it.paxOrders))
                is HitchDriverAfterOrderDetailMapPageEvent.ShowPaxPositionInfo -> viewModel.submitAction(ShowPaxPositionInfoUIAction(it.info))
                is HitchDriverAfterOrderDetailMapPageEvent.GetCurLocation -> coroutine?.launch {
                    // A null location, for example when the fragment is detached, also sends no
                    // reply.
                    fetchCurLocation()?.let { poi ->
                        pageEventDispatcher.dispatch(HitchDriverAfterOrderDetailMapPageEvent.GiveCurLocation(poi))
                    }
                }
                is HitchDriverAfterOrderDetailMapPageEvent.ShowPaxIcon -> showPaxIcon(it.passengerJourneyGuid, it.latLng, it.icon)
                is HitchDriverAfterOrderDetailMapPageEvent.HidePaxIcon -> mHitchCommonOrderDetailMapFragment.hidePaxIcon(it.passengerJourneyGuid)
                is HitchDriverAfterOrderDetailMapPageEvent.GetMapCameraLiveData -> pageEventDispatcher.dispatch(HitchDriverAfterOrderDetailMapPageEvent.GiveMapCameraLiveData(mapCameraLiveData))
                is HitchDriverAfterOrderDetailMapPageEvent.GetMapZoomLiveData -> pageEventDispatcher.dispatch(HitchDriverAfterOrderDetailMapPageEvent.GiveMapZoomLiveData(mapZoomLiveData))
                is HitchDriverAfterOrderDetailMapPageEvent.GetMapTouchLiveData -> pageEventDispatcher.dispatch(HitchDriverAfterOrderDetailMapPageEvent.GiveMapTouchLiveData(mapTouchLiveData))
                is HitchDriverAfterOrderDetailMapPageEvent.GetDrawRouteEtaLiveData -> pageEventDispatcher.dispatch(HitchDriverAfterOrderDetailMapPageEvent.GiveDrawRouteEtaLiveData(drawRouteEtaLiveData))
                is HitchDriverAfterOrderDetailMapPageEvent.GiveCurLocation -> {
                }
                is HitchDriverAfterOrderDetailMapPageEvent.GetPaxTransportOrder -> viewModel.submitAction(GetPaxTransportOrderUIAction)
                is HitchDriverAfterOrderDetailMapPageEvent.Zoom -> mHitchCommonOrderDetailMapFragment.applyPadding(it.padding)
                is HitchDriverAfterOrderDetailMapPageEvent.ZoomWithForce -> mHitchCommonOrderDetailMapFragment.updatePaddingForOrder(it.padding, it.force)
                else -> {
                }
            }
        }
        // Runs after both observers are registered, so state-driven map refreshes start once event
        // handling is already wired.
        initUIState()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map is placed into R.id.mapContent through childFragmentManager, tying its lifecycle
        // to this fragment.
        mHitchCommonOrderDetailMapFragment = HitchDriverOrderDetailMapFragment.create(R.id.mapContent, childFragmentManager)
    }

    private fun initUIState() {
        // Only the orderDetailModel slice of the state is selected, and each emitted value is
        // handed to the child map.
        observeState(viewModel, { it.orderDetailModel }) { mHitchCommonOrderDetailMapFragment.orderRefresh(it) }
    }

    private suspend fun fetchCurLocation(): VehiclePoi? {
        // Returns null without querying the map when no activity is attached.
        return activity?.let {
            mHitchCommonOrderDetailMapFragment.getCurLocation(it.application)
        }
    }

    private fun showPaxIcon(passengerJourneyGuid: String?, latLng: VehicleLatLng, icon: ImageView) {
        mHitchCommonOrderDetailMapFragment.showPassengerIcon(passengerJourneyGuid, latLng, icon)
    }

    fun showPaxPositionInfo(
        passengerJourneyGuid: String,
        entity: ShowPaxPositionInfoEntity,
        posList: List<LatestPositionItem>?
    ) {
        // An empty guid returns before the cancel below, so a pending update for another passenger
        // keeps running.
        if (TextUtils.isEmpty(passengerJourneyGuid)) return
        paxJob?.cancel()
        // The body waits until the fragment is resumed, so an update still waiting there is
        // dropped when a newer call cancels it.
        paxJob = lifecycleScope.launchWhenResumed {
            // A null list hides the icon, but an empty list falls through: lastPoint stays null,
            // nothing is drawn and the existing icon is left as is.
            if (posList == null) {
                mHitchCommonOrderDetailMapFragment.hidePaxIcon(passengerJourneyGuid)
                return@launchWhenResumed
            }
            // The icon is drawn only when the entity refers to this same passenger and asks for
            // position sync; otherwise it is hidden.
            if (TextUtils.equals(entity.passengerJourneyGuid, passengerJourneyGuid) && entity.needSyncPaxPosition) {
                // Most recent position by timestamp; unparsable timestamps count as 0
                var maxTimestamp = Long.MIN_VALUE
                var lastPoint: LatestPositionItem? = null
                for (item in posList) {
                    val timestamp = item.timestamp.toLongOrNull() ?: 0L
                    // Strict comparison keeps the first of equal timestamps, e.g. "5", "abc", "5"
                    // gives 5, 0, 5 and picks the first item. Starting from Long.MIN_VALUE, any
                    // non-empty list yields a lastPoint.
                    if (timestamp > maxTimestamp) {
                        maxTimestamp = timestamp
                        lastPoint = item
                    }
                }
                val first = posList.firstOrNull()
                val second = posList.getOrNull(1)
                // The heading runs from the second list entry toward the first, by list order
                // rather than timestamp, so it can describe different points than lastPoint. Fewer
                // than two entries give 0.
                val bearing = bearingBetween(second, first)
                if (lastPoint != null) {
                    // Unparsable coordinates fall back to 0.0.
                    val lastLatLng = VehicleLatLng(
                        lastPoint.lat.toDoubleOrNull() ?: 0.0,
                        lastPoint.lon.toDoubleOrNull()
                            ?: 0.0
                    )
                    // The icon view is built on the application context taken from the hosting
                    // activity, then filled with the entity's avatar.
                    val view = ImageView((context as AppCompatActivity).application)
                    view.setAvatar(entity.avatar, entity.avatarIndex)
                    mHitchCommonOrderDetailMapFragment.showPaxIcon(passengerJourneyGuid, lastLatLng, view, bearing)
                }
            } else {
                // Reached when the guid does not match or sync is off.
                mHitchCommonOrderDetailMapFragment.hidePaxIcon(passengerJourneyGuid)
            }
        }
    }

    // Bearing from start to end in degrees, within [0, 360), as the icon's rotation takes it; 0 when
    // a point is missing or unparsable
    private fun bearingBetween(start: LatestPositionItem?, end: LatestPositionItem?): Float {
        // A missing end point yields 0, the same value as due north.
        if (start == null || end == null) return 0f
        return try {
            // Each elvis return exits the whole function with 0 as soon as one coordinate fails to
            // parse.
            val toLng = Math.toRadians(end.lon.toDoubleOrNull() ?: return 0f)
            val toLat = Math.toRadians(end.lat.toDoubleOrNull() ?: return 0f)
            val fromLng = Math.toRadians(start.lon.toDoubleOrNull() ?: return 0f)
            val fromLat = Math.toRadians(start.lat.toDoubleOrNull() ?: return 0f)
            val dLng = toLng - fromLng
            // The standard initial-bearing formula. Start (0,0) to end (lat 0, lon 1): dLng ≈
            // 0.01745 rad, y ≈ 0.01745, x = 0, atan2 = π/2, which is 90°, due east.
            val y = sin(dLng) * cos(toLat)
            val x =
                cos(fromLat) * sin(toLat) - sin(fromLat) * cos(toLat) * cos(dLng)
            var bearing = atan2(y, x)
            // atan2 yields (-π, π]; adding 2π maps west (-π/2) to 3π/2, which is 270°.
            if (bearing < 0) bearing += 2 * Math.PI
            Math.toDegrees(bearing).toFloat()
        } catch (e: Exception) {
            0f
        }
    }
}

package com.cytavel.hlph.map.order.driver

import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.amap.api.location.AMapLocation
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.order.HitchDriverOrderMapFragment
import com.cytavel.hlph.map.order.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchDriverToPaxEatInfo
import com.cytavel.hlph.map.order.model.HitchPaxRouteInfo
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.viewkit.util.dp2px

import java.util.concurrent.CopyOnWriteArraySet
import kotlin.coroutines.Continuation

class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {

    /**
     * The ViewModel is resolved on first use and is scoped to this fragment.
     */
    private val orderDetailModelVM: Lazy<HitchDriverOrderDetailModelVM> = lazy {
        ViewModelProvider(this)[HitchDriverOrderDetailModelVM::class.java]
    }

    var enabled = false

    val poiMarkers = arrayListOf<IVehicleMarker>()

    private val lastUpdateTime = 0L

    private val continuationList = lazy {
        CopyOnWriteArraySet<Continuation<AMapLocation>>()
    }

    /**
     * 缓存的起点任务
     */
    private var arrivalTasks = mutableListOf<Runnable>()

    /**
     * 缓存的终点任务
     */
    private var dropoffTasks = mutableListOf<Runnable>()

    /**
     * 缓存的途径点任务
     */
    private var waypointTasks = mutableListOf<Runnable>()

    private var driverToPaxEatInfo = MutableLiveData<HitchDriverToPaxEatInfo>()

    fun getDriverToPaxEatInfo(): LiveData<HitchDriverToPaxEatInfo> {
        return driverToPaxEatInfo
    }

    fun showPaxIcon(
        passengerJourneyGuid: String,
        latLng: VehicleLatLng,
        icon: ImageView,
        bearing: Float
    ) {
        // The block is suspended whenever the fragment leaves the resumed state.
        lifecycleScope.launchWhenResumed {
            // The end point is cached before the order check, so it is stored even when the marker
            // update below is abandoned.
            setCachedEndLatLng(latLng)
            // 当前订单不是该乘客时清除所有乘客图标
            var orderDetailModel =
                getOrderDetailModelVM().getDetailLiveData().value
                    ?.takeIf { TextUtils.equals(it.cPaxOrderId, passengerJourneyGuid) }
                    ?: run {
                        // The detail is missing or belongs to another passenger, so every
                        // passenger marker is taken off the map before the map is emptied.
                        // Clearing alone would leave the markers drawn.
                        getPaxWalkEtaMarkerMap().forEach {
                            it.value.remove()
                        }
                        getPaxWalkEtaMarkerMap().clear()
                        return@launchWhenResumed
                    }

            // An existing marker is moved instead of rebuilt, which keeps a single marker per
            // passenger id.
            if (getPaxWalkEtaMarkerMap().containsKey(passengerJourneyGuid)) {
                getPaxWalkEtaMarkerMap()[passengerJourneyGuid]!!.moveTo(latLng)
            } else {
                val bitmap = loadBitmap()
                context?.let { context ->
                    val imageView = ImageView(context).apply {
                        // The fallback background is never rotated. The bearing applies only to a
                        // loaded bitmap.
                        when (bitmap) {
                            null -> setImageResource(R.drawable.hitch_vehicle_map_icon_background)
                            else -> {
                                setImageBitmap(bitmap)
                                rotation = bearing
                                scaleType = ImageView.ScaleType.FIT_CENTER
                            }
                        }
                    }

                    val iMarkerFactory = vehicleMapDelegate.getMarkerFactory()
                    val frameLayout = FrameLayout(context).apply {
                        // The 40dp background goes in first and the 20dp icon second, so the icon
                        // is drawn centred on top of it.
                        addView(
                            imageView,
                            FrameLayout.LayoutParams(40.dp2px(), 40.dp2px())
                        )
                        addView(
                            icon,
                            FrameLayout.LayoutParams(20.dp2px(), 20.dp2px(), Gravity.CENTER)
                        )
                    }


                    // A z-index of -9 keeps this marker beneath the start and end markers at 9 and
                    // the bubbles at 7.
                    val marker = iMarkerFactory.buildViewMarker(
                        frameLayout,
                        latLng,
                        zIndex = -9f,
                    ).addTo(latLng)
                    // The marker is recorded only when a context was available to build it.
                    getPaxWalkEtaMarkerMap()[passengerJourneyGuid] = marker
                }
            }
            val paxOrderDetail =
                orderDetailModel.paxOrderDetailList[orderDetailModel.cPaxOrderId]
                    ?: return@launchWhenResumed
            val onBoard = checkPaxOnBoard(orderDetailModel)
            // The ETA is shown only for an on-board passenger whose order status is 40.
            if (!onBoard || paxOrderDetail.paxOrderStatus != 40) return@launchWhenResumed
            var paxRouteInfo: HitchPaxRouteInfo? = getPaxRouteInfoMap()[passengerJourneyGuid]
            // A fresh route is fetched only while no walk route overlay exists. Otherwise the
            // cached route for this passenger is used.
            if (getWalkRouteOverlays().size == 0) {
                getCurrentDriverOrder()?.run {
                    paxRouteInfo = fetchPaxRouteInfo(this)
                }
            }
            paxRouteInfo?.run {
                showPaxEta(passengerJourneyGuid, latLng, this)
            }
        }
    }

    /**
     * Type 0 uses start icons and type 1 uses end icons. Any other type adds nothing. The index
     * wraps around the icon list, so index 5 with 3 icons picks icon 2.
     */
    fun addPoiMarker(index: Int, type: Int, poi: VehiclePoi) {
        when (type) {
            0 -> {
                vehicleMapDelegate.getMarkerFactory().createIconMarker(
                    HitchDriverOrderMapFragment.getPaxStartIconIds()
                        .run { get(index % this.size).toInt() }
                ).apply {
                    option?.setZIndex(9f)
                }.addTo(poi.vehicleLatLng).let {
                    poiMarkers.add(it)
                }
            }

            1 -> {
                vehicleMapDelegate.getMarkerFactory().createIconMarker(
                    HitchDriverOrderMapFragment.getPaxEndIconIds()
                        .run { get(index % this.size).toInt() }
                ).apply {
                    option?.setZIndex(9f)
                }.addTo(poi.vehicleLatLng).let {
                    poiMarkers.add(it)
                }
            }
        }
    }

    /**
     * A copy-on-write set lets callbacks be added or removed while it is being iterated.
     */
    fun getLocationCallbacks(): CopyOnWriteArraySet<Continuation<AMapLocation>> {
        return continuationList.value
    }

    fun showPaxInfo(paxPoi: VehiclePoi, paxHeadImageId: Int, upDirection: Boolean) {
        lifecycleScope.launchWhenResumed {
            val marker = LayoutInflater.from(requireContext()).inflate(
                R.layout.hl_vehicle_hitch_pax_bubble_layout,
                null
            )
            marker.findViewById<TextView>(R.id.textAddress).text =
                paxPoi.shortAddr.truncateText(9)

            marker.findViewById<LinearLayout>(R.id.paxBubble).apply {
                // A head image id of 0 means no avatar. Otherwise the avatar is inserted at index
                // 0, ahead of the address.
                if (paxHeadImageId != 0) {
                    val iconSizePx = 28.dp2px()
                    val imageView = ImageView(requireContext())
                    imageView.setImageResource(paxHeadImageId)
                    this.addView(
                        imageView, 0, FrameLayout.LayoutParams(
                            iconSizePx,
                            iconSizePx,
                            Gravity.CENTER_VERTICAL
                        )
                    )
                }
            }
            val params = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.CENTER_HORIZONTAL

            val bottomView = ImageView(requireContext())
            bottomView.setImageResource(R.drawable.mbc_map_bottom_view)
            // When the bubble points up, the arrow goes after the bubble as drawn. Otherwise it is
            // rotated 180° and placed before it, and the vertical anchor flips to match.
            if (!upDirection) {
                bottomView.rotation = 180f
            }

            marker.findViewById<LinearLayout>(R.id.paxBubbleMarker)
                .addView(bottomView, if (upDirection) 1 else 0, params)

            vehicleMapDelegate.getMarkerFactory().createViewMarker(
                marker,
                paxPoi.vehicleLatLng,
                0.5f,
                if (upDirection) 1.2f else -0.2f,
                7f,
            ).addTo(paxPoi.vehicleLatLng)
                .let {
                    getPaxMarkers().add(it)
                }
        }
    }

    /**
     * 根据订单信息创建起点、终点和途径点的任务
     */
    fun scheduleTransportActions(driverOrder: HitchDriverOrderDetailModel) {
        // Nothing is scheduled when the current passenger's order is absent.
        val currentPaxOrder =
            driverOrder.paxOrderDetailList[driverOrder.cPaxOrderId] ?: return
        // 起点经度是否小于终点经度
        val forward = currentPaxOrder.startPoi.lon < currentPaxOrder.endPoi.lon
        // 是否跨越终点和起点
        val acrossStartAndEnd = isAcrossStartAndEnd(
            currentPaxOrder.startPoi,
            currentPaxOrder.endPoi
        )
        val lastOrder = driverOrder.transportOrder.filter {
            it.paxOrderId == driverOrder.cPaxOrderId
        }

        // 处理起点
        when (lastOrder.firstOrNull {
            it.transportType == 0
        }) {
            null -> Unit
            else -> {
                // Start and end tasks are inserted at the front, so the newest one comes first.
                // They are only queued here, not run.
                arrivalTasks.add(0) {
                    showStartPoi(currentPaxOrder, forward, acrossStartAndEnd)
                }
            }
        }

        // 处理终点
        when (lastOrder.firstOrNull {
            it.transportType == 1
        }) {
            null -> Unit
            else -> {
                dropoffTasks.add(0) {
                    showEndPoi(currentPaxOrder, forward, acrossStartAndEnd)
                }
            }
        }

        // 处理途径点
        lastOrder.filter {
            it.transportType == 2
        }.mapNotNull {
            // waypointNo is 1-based, so waypointNo 1 maps to waypoints[0]. Out-of-range numbers
            // and a null list are dropped, and an empty result schedules no task.
            currentPaxOrder.waypoints?.getOrNull(it.waypointNo - 1)
        }.takeIf {
            it.isNotEmpty()
        }?.let {
            // 这里只创建任务，不执行
            waypointTasks.add {
                applyPaxWaypointList(it)
            }
        }
    }

    fun getOrderDetailModelVM(): HitchDriverOrderDetailModelVM {
        return orderDetailModelVM.value
    }
}

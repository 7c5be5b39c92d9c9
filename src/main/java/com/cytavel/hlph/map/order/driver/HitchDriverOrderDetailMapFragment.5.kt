package com.cytavel.hlph.map.order.driver

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hlph.map.order.model.BubbleSubtitleDisplayConfig
import com.cytavel.hlph.map.order.model.HitchDriverOrderDetailModel
import com.cytavel.hlph.map.order.model.HitchDriverRouteInfo
import com.cytavel.hlph.map.order.model.HitchDriverToPaxEatInfo
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.mapcommon.util.formatDistance
import com.cytavel.mapcommon.util.formatDuration
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.marker.IVehicleMarker
import com.cytavel.vehiclemap.component.poi.VehiclePoi
import com.cytavel.viewkit.util.dpToPx

// Fragment that draws the driver's map: ETA bubbles, the driver-to-passenger route,
// and passenger and POI markers.
class HitchDriverOrderDetailMapFragment : VehicleMapFragment() {
    companion object {
        private const val ACTION_FETCHING_PAX_LOCATION = "hitch_driver_detail_to_pax_eta"
    }

    // 是否继续跟随镜头
    private var isFollowingCamera = false

    // 是否正在刷新路线
    private var routeRefreshing = false

    // 存储动画、在用户操作后需要移除的poi覆盖物
    private val poiMarkers = ArrayList<IVehicleMarker>()

    // 起点、目的地图标，乘客图标
    private val paxMarkers = ArrayList<IVehicleMarker>()

    private val paxWalkEtaMarkers = ArrayList<IVehicleMarker>()

    private val lastUpdateTime = 0L

    private var distanceAndDuration: MutableLiveData<Pair<Float, Long>> = MutableLiveData()

    @SuppressLint("InflateParams")
    internal fun showEtaInfo(
        driverStartLatLng: VehicleLatLng?,
        cUserStartLatLng: VehicleLatLng?,
        driverOrderDetailModel: HitchDriverOrderDetailModel?,
        routeEta: HitchDriverRouteInfo?
    ) {
        if (driverStartLatLng == null || cUserStartLatLng == null) {
            return
        }

        // Route fetch and marker work run only while the fragment is resumed.
        lifecycleScope.launchWhenResumed {
            val drivePath =
                fetchDriverToPaxRoute(driverStartLatLng, cUserStartLatLng, driverOrderDetailModel, ACTION_FETCHING_PAX_LOCATION)
                    ?.drivePath
            val bestDrivePath = drivePath?.firstOrNull()

            // 刷新路线时取距离最短的路线
            val shortestDrivePath = if (routeRefreshing) {
                // A path with a null distance counts as 0.0, so it is picked ahead of any measured
                // path.
                drivePath?.minByOrNull { it?.distance?.toDouble() ?: 0.0 }
            } else {
                bestDrivePath
            }

            // With no route, no bubble is drawn and no ETA is posted.
            val targetDrivePath = shortestDrivePath ?: return@launchWhenResumed
            val distanceEta = targetDrivePath.distance
            val timeEta = targetDrivePath.duration
            val distance: String = formatDistance(distanceEta)
            val time: String = formatDuration(timeEta)
            
            // 检查是否需要显示下方文案
            val bubbleSubtitleConfig = driverOrderDetailModel?.bubbleSubtitleConfig
            // The subtitle needs a shown config with a non-empty format, and is never used for
            // charter orders.
            val needShowSubtitle = bubbleSubtitleConfig != null
                && bubbleSubtitleConfig.show
                && !bubbleSubtitleConfig.distanceAndTimeFormat.isNullOrEmpty()
                && driverOrderDetailModel?.isCharterOrder != true
            
            // 创建气泡视图
            val (etaView, subtitleText) = createEtaBubbleView(
                needShowSubtitle,
                distance,
                time,
                driverOrderDetailModel,
                distanceEta,
                timeEta,
                bubbleSubtitleConfig,
                routeEta
            )
            
            // A null subtitle is posted as an empty string.
            etaInfoLiveData.postValue(
                HitchDriverToPaxEatInfo("距起点$distance 约$time", subtitleText ?: "", distanceEta, timeEta)
            )
            
            // Measuring with 0, 0 (UNSPECIFIED in both directions) gives the bubble its natural
            // size, which the offsets below need before it is laid out on the map.
            etaView.measure(0, 0)
            val etaMaxWidth = etaView.measuredWidth
            val etaMaxHeight = etaView.measuredHeight
            waypointMarkers +=
                vehicleMapDelegate.markerFactory().createViewMarker(etaView, driverStartLatLng, 0.5F, 1F + 0.75F, 7F)
                    .addTo(cUserStartLatLng)
            // Vertical space above the driver is the bubble height plus the driver marker height,
            // or 35dp when there is no driver marker; e.g. a 120px bubble over a 90px marker gives
            // 210.
            driverIndex = etaMaxHeight + (driverMarker?.height ?: 35.dpToPx())
            // Half the bubble width, but never less than the current waypoint value; e.g. a 300px
            // bubble gives 150, so an existing 200 is kept.
            endIndex = Math.max((etaMaxWidth / 2), driverWaypointIndex)
            startIndex = Math.max((etaMaxWidth / 2), paxWaypointIndex)

            // 重新设置路牌边界
            refreshOverlays()
        }
    }

    /**
     * 创建ETA气泡视图，根据条件决定是否包含第三行文案
     */
    private suspend fun createEtaBubbleView(
        needShowSubtitle: Boolean,
        distanceStr: String,
        timeStr: String,
        driverOrderDetailModel: HitchDriverOrderDetailModel?,
        distanceEta: Float,
        timeEta: Long,
        bubbleSubtitleConfig: BubbleSubtitleDisplayConfig?,
        routeEta: HitchDriverRouteInfo?
    ): Pair<View, String?> {
        if (!needShowSubtitle) {
            // 不需要第三行，使用原来的布局
            val etaView = LayoutInflater.from(requireContext())
                .inflate(R.layout.hl_vehicle_hitch_eta_layout, null)
            etaView.findViewById<TextView>(R.id.textDistance).text = distanceStr
            etaView.findViewById<TextView>(R.id.textTime).text = timeStr
            return Pair(etaView, null)
        } else {
            // 需要第三行，使用新布局
            val etaView = LayoutInflater.from(requireContext())
                .inflate(R.layout.hl_vehicle_hitch_eta_with_subtitle_layout, null)
            // Reached only when needShowSubtitle is true, which the caller sets only with a
            // non-null config; the !! below relies on that.
            etaView.findViewById<TextView>(R.id.textDistance).text = distanceStr
            etaView.findViewById<TextView>(R.id.textTime).text = timeStr
            
            // 设置第三行文案（异步）
            val subtitleText = calculateSubtitleText(
                driverOrderDetailModel,
                distanceEta,
                timeEta,
                bubbleSubtitleConfig!!,
                routeEta
            )
            
            // On null the subtitle view keeps its layout text, while the caller posts "".
            if (subtitleText != null) {
                etaView.findViewById<TextView>(R.id.textSubtitle).text = subtitleText
            }
            
            return Pair(etaView, subtitleText)
        }
    }

    fun getDistanceAndDuration(): LiveData<Pair<Float, Long>> = distanceAndDuration

    fun enableCompass() {
        mapDelegate.uiSettings().setCompassEnabled(true)
    }

    fun addDirectionalPoi(poi: VehiclePoi, rightDirection: Boolean) {
        val startMarker = addPoiLabelMarker(poi, rightDirection)
        // While following the camera, the marker goes with the walking ETA markers; otherwise with
        // the POI markers.
        if (isFollowingCamera) {
            paxWalkEtaMarkers.add(startMarker)
        } else {
            poiMarkers.add(startMarker)
        }
    }

    /**
     * Null or empty input gives "". Longer text keeps textLength chars plus "...", e.g. ("abcdef",
     * 3) gives "abc...". A negative textLength throws on non-empty text.
     */
    fun truncateText(content: String?, textLength: Int): String {
        if (content.isNullOrEmpty()) {
            return ""
        }
        var resultText = content
        if (resultText.length > textLength) {
            resultText = resultText.substring(0, textLength) + "..."
        }
        return resultText
    }

    internal fun showPassengerIcon(passengerJourneyGuid: String, latLng: VehicleLatLng, icon: ImageView) {
        lifecycleScope.launchWhenResumed {
            // Cached before the passenger check, so it updates even when markers are cleared.
            cachedEndLatLng = latLng
            val orderDetailModel = orderDetailModelVM.detailLiveData.value
            // With no detail, or a different passenger, every walking marker is removed from the
            // map before the map is cleared.
            if (orderDetailModel == null || !TextUtils.equals(orderDetailModel.cPaxOrderId, passengerJourneyGuid)) {
                // 删掉全部步速Marker
                for ((_, value) in paxWalkEtaMarkerMap) {
                    value.remove()
                }
                paxWalkEtaMarkerMap.clear()
                return@launchWhenResumed
            }
            // One marker per passenger id: an existing one is moved, otherwise one is created.
            val paxMarker = paxWalkEtaMarkerMap.get(passengerJourneyGuid)
            if (paxMarker != null) {
                paxMarker.moveTo(latLng)
            } else {
                val backgroundView = ImageView(requireContext()).apply {
                    setImageResource(R.drawable.hitch_vehicle_map_icon_background)
                }
                val layout = FrameLayout(requireContext()).apply {
                    addView(
                        backgroundView,
                        FrameLayout.LayoutParams(30.5.dpToPx(), 30.5.dpToPx())
                    )
                    addView(
                        icon,
                        FrameLayout.LayoutParams(25.dpToPx(), 25.dpToPx(), Gravity.CENTER)
                    )
                }
                // The low zIndex keeps this marker under markers with a higher zIndex.
                vehicleMapDelegate.markerFactory().createIconMarker(layout, latLng, zIndex = -9f)
                    .addTo(latLng).also {
                        paxWalkEtaMarkerMap[passengerJourneyGuid] = it
                    }
            }
        }
    }

    internal fun addStandbyPoi(poi: VehiclePoi, rightDirection: Boolean) {
        val startMarker = addPoiLabelMarker(poi, rightDirection)
        // Unlike addDirectionalPoi, a marker added while not following goes to paxMarkers.
        if (isFollowingCamera) {
            paxWalkEtaMarkers.add(startMarker)
        } else
            paxMarkers.add(startMarker)
    }

}

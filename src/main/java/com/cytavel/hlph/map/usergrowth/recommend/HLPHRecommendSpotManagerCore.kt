package com.cytavel.hlph.map.usergrowth.recommend

import android.content.Context
import androidx.lifecycle.lifecycleScope
import com.cytavel.hlph.map.usergrowth.recommend.model.HLPHRecommendSpotInfo
import com.cytavel.hlph.map.usergrowth.recommend.type.HLPHRecommendManagerStatus
import com.cytavel.map.maps.CameraUpdateFactory
import com.cytavel.map.maps.HLMap
import com.cytavel.map.maps.HLMapUtils
import com.cytavel.map.maps.model.CameraPosition
import com.cytavel.map.maps.model.LatLng
import com.cytavel.map.maps.model.Marker
import com.cytavel.map.maps.model.MarkerOptions
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Loads the recommended spots around the camera center from the provider, shows them as markers on
 * the HLMap, and attaches: moves the camera onto the nearest spot within [ATTACH_RADIUS] metres. The
 * outcome goes to the manager, which turns it into a POI and a status.
 */
class HLPHRecommendSpotManagerCore(
    context: Context,
    private val hlMap: HLMap,
    private val options: HLPHRecommendSpotOptions,
    private val manager: HLPHRecommendSpotManager
) {
    private val context = context.applicationContext
    private var mapBusiness = -1
    private var showEnabled = true
    private var autoAttachEnabled = false
    private var scene: String? = null
    private var sceneType = 0
    private var maxSpotCount = 3
    private var provider: IHLPHRecommendProvider? = null
    private var onlyZoom = false
    private var attaching = false
    private var requestJob: Job? = null
    private val spots = mutableListOf<HLPHRecommendSpotInfo>()
    private val markers = mutableListOf<Marker>()

    fun setMapBusiness(mapBusiness: Int) {
        this.mapBusiness = mapBusiness
    }

    fun setShowEnabled(enabled: Boolean) {
        showEnabled = enabled
        drawSpots()
    }

    fun setAutoAttachEnabled(enabled: Boolean) {
        autoAttachEnabled = enabled
    }

    fun setScene(scene: String?, sceneType: Int) {
        this.scene = scene
        this.sceneType = sceneType
    }

    fun setMaxSpotCount(count: Int) {
        maxSpotCount = count
    }

    fun setProvider(provider: IHLPHRecommendProvider) {
        this.provider = provider
    }

    fun setOnlyZoom(onlyZoom: Boolean) {
        this.onlyZoom = onlyZoom
    }

    /**
     * True while the camera moves onto an attached spot; the manager ignores that move.
     */
    fun isMapSliding(): Boolean = attaching

    fun cancelAttach() {
        attaching = false
    }

    /**
     * A zoom, or a move whose caller loads the spots itself, only lays the markers out again; any
     * other move loads the spots around the new center.
     */
    fun onCameraChangeFinish(position: CameraPosition) {
        if (onlyZoom || manager.isManualMoving()) {
            drawSpots()
            return
        }
        requestRecommend(position.target)
    }

    fun requestRecommend() {
        requestRecommend(hlMap.cameraPosition?.target ?: return)
    }

    fun requestRecommend(center: LatLng) {
        val provider = provider ?: return
        requestJob?.cancel()
        requestJob = manager.lifecycleOwner.lifecycleScope.launch {
            val result = provider.getRecommendSpotAndArea(com.amap.api.maps.model.LatLng(center.latitude, center.longitude))
            spots.clear()
            result?.second?.take(maxSpotCount)?.let { spots.addAll(it) }
            drawSpots()
            if (result == null) {
                manager.updateStatus(HLPHRecommendManagerStatus.STATUS_RECOMMEND_GET_FAIL)
                return@launch
            }
            // Right after a drag the spots only show; the drag reset attaches once the user stops.
            val nearest = if (autoAttachEnabled && manager.getLastDragTime() == 0L) nearestSpot(center) else null
            if (nearest != null) {
                attach(nearest, center)
            } else {
                manager.onAttachFailed(center)
            }
        }
    }

    /**
     * Attaches to the nearest loaded spot around the camera center, if one is close enough.
     */
    fun attachNearest() {
        val center = hlMap.cameraPosition?.target ?: return
        val nearest = nearestSpot(center) ?: return
        attach(nearest, center)
    }

    private fun nearestSpot(center: LatLng): HLPHRecommendSpotInfo? {
        return spots.map { it to HLMapUtils.calculateLineDistance(center, LatLng(it.center.lat, it.center.lng)) }
            .filter { it.second <= ATTACH_RADIUS }
            .minByOrNull { it.second }?.first
    }

    private fun attach(spot: HLPHRecommendSpotInfo, center: LatLng) {
        val target = LatLng(spot.center.lat, spot.center.lng)
        // A spot already under the center needs no camera move.
        if (HLMapUtils.calculateLineDistance(center, target) >= 1f) {
            attaching = true
            hlMap.animateCamera(CameraUpdateFactory.newLatLng(target))
        }
        manager.onSpotAttached(spot)
    }

    private fun drawSpots() {
        markers.forEach { it.remove() }
        markers.clear()
        val zoom = hlMap.cameraPosition?.zoom ?: return
        if (!showEnabled || options.isDisable() || !options.isWithMap() || zoom < options.getMinZoom() || zoom > options.getMaxZoom()) {
            return
        }
        val icon = options.getIcon() ?: return
        spots.take(options.getMaxCount()).forEach { spot ->
            markers.add(
                hlMap.addMarker(
                    MarkerOptions().position(LatLng(spot.center.lat, spot.center.lng)).icon(icon)
                        .title(spot.name).anchor(0.5f, 0.5f).zIndex(options.getZIndex())
                )
            )
        }
    }

    fun clear() {
        requestJob?.cancel()
        spots.clear()
        drawSpots()
    }

    fun destroy() {
        clear()
        provider = null
    }

    companion object {
        private const val ATTACH_RADIUS = 150f
    }
}

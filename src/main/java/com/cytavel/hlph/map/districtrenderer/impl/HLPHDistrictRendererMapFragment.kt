/*
 * Draws the selected districts on the vehicle map and frames the camera around them. onViewCreated
 * builds the renderer from the map delegate, and onDestroyView releases and clears it, so renderer
 * calls outside that window do nothing. updateDistricts stores the options, then in one coroutine
 * renders the new boundaries, removes drawn districts that are no longer selected, and fits the
 * camera; relocate reuses the stored options.
 */
package com.cytavel.hlph.map.districtrenderer.impl

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cytavel.hlph.map.districtrenderer.HLPHMapDistrictRenderer
import com.cytavel.hlph.map.districtrenderer.IDistrictMapController
import com.cytavel.hlph.map.districtrenderer.model.DistrictRendererInfo
import com.cytavel.hlph.map.districtrenderer.model.DistrictRendererMapOptions
import com.cytavel.hlph.map.districtrenderer.model.DistrictRendererMapPadding
import com.cytavel.mapcommon.base.VehicleMapFragment
import com.cytavel.vehiclemap.component.map.IVehicleMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class HLPHDistrictRendererMapFragment : VehicleMapFragment(),
    IDistrictMapController {

    /**
     * Non-null only between onViewCreated and onDestroyView; every use goes through ?. so late
     * coroutines skip it.
     */
    private var districtRenderer: HLPHMapDistrictRenderer? = null

    /**
     * Last options from updateDistricts, kept so relocate can reframe the same districts with the
     * same padding.
     */
    private var mapOptions: DistrictRendererMapOptions? = null

    override fun updateDistricts(options: DistrictRendererMapOptions) {
        mapOptions = options
        // Fitting runs last, after rendering and removal, so the camera frames the final set of
        // districts.
        lifecycleScope.launch {
            renderDistricts(options.districtsList, options)
            removeUnselectedDistricts(options.districtsList)
            adjustMapToShowAllDistricts(options.districtsList, options.padding)
        }
    }

    override fun relocate(animated: Boolean, zoomLevel: Float) {
        lifecycleScope.launch {
            // 已有绘制区域时适配所有区域，否则回到当前位置
            if ((districtRenderer?.getRenderedAdCodes()?.size ?: 0) > 0) {
                adjustMapToShowAllDistricts(mapOptions?.districtsList, mapOptions?.padding)
            } else {
                moveToCurrentLocation(animated, zoomLevel)
            }
        }
    }

    // 调整地图视角，适配所有范围，不限制地图视角范围
    private suspend fun adjustMapToShowAllDistricts(districtsList: List<DistrictRendererInfo>?,mapPadding: DistrictRendererMapPadding?) {
        // With nothing to frame, the camera returns to the current position at the default zoom of
        // 13.
        if (districtsList.isNullOrEmpty()) {
            moveToCurrentLocation()
            return
        }

        // 获取所有围栏点并调整视界
        val allPoints = districtRenderer?.getBoundaryPoints(
            districtsList.filter {
                !it.districtBoundary.isNullOrEmpty()
            }
        )
        // No points, for example when every boundary is empty or the renderer is gone, leaves the
        // camera unchanged.
        if (allPoints.isNullOrEmpty()) { return }
        try { withContext(Dispatchers.Main) {
            // Each missing padding side becomes 0; a null padding fits with no margins at all.
            vehicleMap.zoomToFit(IVehicleMap.Padding(
                mapPadding?.l ?: 0,
                mapPadding?.t ?: 0,
                mapPadding?.r ?: 0,
                mapPadding?.b ?: 0), *allPoints.toTypedArray()) }
        } catch (e: Exception) { e.printStackTrace() }
    }

    private suspend fun renderDistricts(
        districtsList: List<DistrictRendererInfo>?,
        mapOptions: DistrictRendererMapOptions?,
    ) {
        // Districts without a boundary are dropped, and a null list renders an empty list.
        districtRenderer?.renderDistricts(
            districtsList ?.filter {
                !it.districtBoundary.isNullOrEmpty()
            } ?: emptyList(),
            mapOptions
        )
    }

    private suspend fun moveToCurrentLocation(animated: Boolean = true, zoomLevel: Float = 13f) {
        withContext(Dispatchers.Main) { try {
            vehicleMap.zoomTo(zoomLevel)
            vehicleMap.moveToHere(animated)
        } catch (e: Exception) {
            e.printStackTrace()
        } }
    }

    /**
     * Example: drawn codes [A, B, C] with selected [B] removes [A, C]; a null list removes every
     * drawn district.
     */
    private suspend fun removeUnselectedDistricts(districtsList: List<DistrictRendererInfo>?) {
        districtRenderer?.apply {
            // 1 获取所有已绘制区域
            val allAdCodes = getRenderedAdCodes() ?: emptyList()

            // 2 获取选中区域
            val districtAdCodes = districtsList ?.map {
                it.adCode
            } ?: emptyList()

            // 3 获取已绘制但未选中的区域
            val drawnAdCodes = allAdCodes.filter {
                !districtAdCodes.contains(it)
            }

            // 4 除去选中区域之外的所有区域，移除绘制
            if (drawnAdCodes.isNotEmpty()) { removeDistricts(drawnAdCodes) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        districtRenderer?.release()
        districtRenderer = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        districtRenderer = HLPHMapDistrictRenderer(mapDelegate.getVehicleMap())

        // 默认开启路况
        mapView.map?.isTrafficEnabled = true

        // Initial centering waits until the fragment is resumed.
        lifecycleScope.launchWhenResumed {
            moveToCurrentLocation()
        }
    }
}

/*
 * Builds a single multi-texture polyline for a driving route, styling the stretch between
 * startIndex and endIndex apart from the rest. With highlighting on, points are walked per step
 * and TMC segment, and in-range points get a traffic-based texture index. Out-of-range points are
 * kept only when resourceId yields an extra texture, which is appended at the end of the list.
 * With highlighting off, every step point is kept, with texture 0 in range and the last texture
 * elsewhere. One shared PolylineOptions is refilled and returned on each call.
 */
package com.cytavel.vehiclemap.component.route

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.cytavel.vehiclemap.component.map.VehicleMapGD

import java.util.LinkedList

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.ensureActive

class VehicleHighLightOverlayGD(
    override var vehicleMapGD: VehicleMapGD,
    override var drivePath: DrivePath?
) : VehicleDriveOverlayGD(vehicleMapGD, drivePath) {

    // 是否可以高亮
    var highlighting = false

    /**
     * Both must be set, or buildPolylineOptions returns the shared options unchanged; their order
     * does not matter.
     */
    var startIndex: RoutePointIndex? = null
    var endIndex: RoutePointIndex? = null

    // 高亮区间以外部分使用的texture资源id
    var resourceId: Int = 0

    /**
     * Reused by every build, so a caller holding an earlier result sees its points and textures
     * replaced.
     */
    private val options = PolylineOptions()

    override fun buildPolylineOptions(
        overlayOptions: VehicleRouteOptions,
        context: CoroutineContext?
    ): PolylineOptions {
        val textures: MutableList<BitmapDescriptor?> = overlayOptions.lineTextureList.toMutableList()

        // 要划线的点
        val pointsNeedDrawPoint = LinkedList<LatLng>()
        // A zero id or a failed lookup just means no extra texture; any exception is printed and
        // swallowed.
        val resIdTexture: BitmapDescriptor? = try {
            if (resourceId != 0) {
                BitmapDescriptorFactory.fromResource(resourceId)
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        if (startIndex == null || endIndex == null) {
            return options
        }

        val start = if (startIndex!! > endIndex!!) endIndex!! else startIndex!!
        val end = if (startIndex!! > endIndex!!) startIndex!! else endIndex!!

        // Captured before the extra texture is appended, so size is also that texture's index;
        // with 3 configured textures, the extra one sits at 3 and traffic indexes fall in 0..2.
        val size: Int = textures.size

        // 每个点的索引
        var pointIndex = 0
        // 构造多彩polyline的参数
        val colorTextureIndexes1 = LinkedList<Int>()
        if (resIdTexture != null) textures.add(resIdTexture)
        // size > 0 keeps the modulo below from dividing by zero.
        if (highlighting && size > 0) { // 需要高亮
            val vehicleSearchResult = drivePath
            vehicleSearchResult?.steps?.forEachIndexed { stepIndex, drStep ->
                context?.ensureActive()
                drStep.tmCs?.forEachIndexed { tmIndex, tM ->
                    context?.ensureActive()
                    tM.polyline?.forEach { latLonPoint: LatLonPoint ->
                        val latLng: LatLng = LatLng(
                            latLonPoint.latitude, latLonPoint.longitude
                        )
                        if (start.compareIndices(stepIndex, tmIndex, pointIndex) <= 0 && end.compareIndices(
                                stepIndex,
                                tmIndex,
                                pointIndex
                            ) >= 0
                        ) { // step的串、tm的串、点的索引在起点和终点之间
                            pointsNeedDrawPoint.add(latLng)
                            colorTextureIndexes1.add(trafficLevelOf(tM.status) % size)
                        } else if (resIdTexture != null) {
                            pointsNeedDrawPoint.add(latLng)
                            colorTextureIndexes1.add(size)
                        }
                        pointIndex++
                    }
                    pointIndex = 0
                }
            }
        } else if (textures.isNotEmpty()) {

            val vehicleSearchResult = drivePath
            vehicleSearchResult?.steps?.forEachIndexed { stepIndex, step ->
                context?.ensureActive()
                step.polyline?.forEachIndexed { pointIndex, pointS ->
                    val p = LatLng(pointS.latitude, pointS.longitude)
                    // Here the step point index is passed as the second coordinate with 0 as the
                    // third. Out-of-range points take the last texture, which is the extra one
                    // when present, else the last configured.
                    if (start.compareIndices(stepIndex, pointIndex, 0) <= 0) {
                        if (end.compareIndices(stepIndex, pointIndex, 0) >= 0) {
                            pointsNeedDrawPoint.add(p)
                            colorTextureIndexes1.add(0)
                        } else {
                            pointsNeedDrawPoint.add(p)
                            colorTextureIndexes1.add(textures.size - 1)
                        }
                    } else {
                        pointsNeedDrawPoint.add(p)
                        colorTextureIndexes1.add(textures.size - 1)
                    }
                }
            }
        }
        // setPoints replaces the previous build's points instead of appending to them.
        options.setPoints(pointsNeedDrawPoint)

        // 设置颜色色值
        options.apply {
            width(overlayOptions.width)
            zIndex(overlayOptions.zIndex)
            setCustomTextureIndex(colorTextureIndexes1)
            setCustomTextureList(textures)
        }
        return options
    }

}

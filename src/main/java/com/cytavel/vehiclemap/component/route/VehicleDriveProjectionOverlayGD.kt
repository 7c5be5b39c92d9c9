/*
 * Draws a driving route and picks out one stretch of it as a second polyline. buildPolylineOptions
 * returns options for the whole route and, as a side effect, stores options for just the selected
 * stretch in cachedOptions. The stretch comes from pointIndexes (step, TMC, point) when
 * isProjecting is set and holds at least two entries, otherwise from projectionIndexes (step,
 * point), otherwise the parent logic runs unchanged. updateOptions runs the parent's update and
 * then draws cachedOptions as polyline2, which clear removes together with the parent's lines.
 */
package com.cytavel.vehiclemap.component.route

import com.amap.api.maps.model.BitmapDescriptor
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Polyline
import com.amap.api.maps.model.PolylineOptions
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.amap.api.services.route.DriveStep
import com.amap.api.services.route.TMC
import com.cytavel.vehiclemap.component.map.VehicleMapGD

import java.util.LinkedList

import kotlin.Pair
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.ensureActive

/**
 * 高德实现的带投影的驾驶路线绘制器
 */
class VehicleDriveProjectionOverlayGD(
    override var vehicleMapGD: VehicleMapGD,
    override var drivePath: DrivePath?,
    projectionIndexes: Pair<Pair<Int, Int>, Pair<Int, Int>>? = null
) : VehicleDriveOverlayGD(vehicleMapGD, drivePath) {


    //原始点的索引
    var pointIndexes: List<RoutePointIndex>? = null

    //传入的投影点的索引
    private var projectionIndexes: Pair<Pair<Int, Int>, Pair<Int, Int>>? = null

    /**
     * When true and pointIndexes has at least two entries, buildPolylineOptions takes the stretch
     * from pointIndexes instead of projectionIndexes.
     */
    var isProjecting: Boolean = false

    /**
     * Extra line drawn from cachedOptions. clear removes it together with the parent's lines.
     */
    private var polyline2: Polyline? = null
    /**
     * Assigned only when a stretch yields at least two points, and kept across later builds;
     * updateOptions draws it whenever it is non-null.
     */
    private var cachedOptions: PolylineOptions? = null

    init {
        this.projectionIndexes = projectionIndexes
    }

    /**
     * Applies round joins and caps, then swaps out any previous polyline2. isCancelled is checked
     * again after the add so that a line added during cancellation is removed at once by clear.
     */
    private fun drawPolyline(options: PolylineOptions) {
        if (isCancelled) return
        val aMap = vehicleMapGD.aMap
        options.also {
            it.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound)
            it.lineCapType(PolylineOptions.LineCapType.LineCapRound)
        }
        // Removing the old line first keeps at most one extra line on the map across repeated
        // updateOptions calls.
        polyline2?.remove()
        polyline2 = aMap.addPolyline(options)
        // 添加时已被移除，则把刚加上的线清掉
        if (isCancelled) {
            clear()
        }
    }

    override fun buildPolylineOptions(
        overlayOptions: VehicleRouteOptions,
        context: CoroutineContext?
    ): PolylineOptions {
        //如果是正在投影的状态，划线的点就需要把之前的点传入
        if (isProjecting) {
            val pointIndexesS: List<RoutePointIndex>? = pointIndexes
            // Only the first two entries are read; any further entries are ignored.
            if (!pointIndexesS.isNullOrEmpty() && pointIndexesS.size >= 2) {
                //如果没有配置颜色--直接走父类的逻辑
                if (overlayOptions.lineTextureList.size < 2) {
                    return super.buildPolylineOptions(overlayOptions, context)
                }
                val tempPolylineOptions = PolylineOptions().apply {
                    width(overlayOptions.width)
                    zIndex(overlayOptions.zIndex)
                }
                val startIndex: RoutePointIndex
                val endIndex: RoutePointIndex
                // Orders the two bounds so callers may pass them either way round.
                if (pointIndexesS[0] < pointIndexesS[1]) {
                    startIndex = pointIndexesS[0]
                    endIndex = pointIndexesS[1]
                } else {
                    startIndex = pointIndexesS[1]
                    endIndex = pointIndexesS[0]
                }
                val vehicleSearchResult = drivePath
                // 要划线的点
                val pointsNeedDrawPoint = LinkedList<LatLng>()
                // 每个点的索引
                var pointIndex = 0
                // 构造多彩polyline的参数
                val colorTextureIndexes1 = LinkedList<Int>()
                // Base route texture is index 4 when at least five textures are configured,
                // otherwise index 1.
                tempPolylineOptions.setCustomTexture(
                    (if (overlayOptions.lineTextureList.size >= 5) overlayOptions.lineTextureList[4]
                    else overlayOptions.lineTextureList[1]) as BitmapDescriptor?
                )

                // Traffic levels are taken modulo size - 1, so a non-negative level maps into
                // 0..size-2; with 5 textures, level 6 becomes index 2. The size is at least 2
                // here, so the divisor is never zero.
                val colorTextureBetween = overlayOptions.lineTextureList.size - 1
                vehicleSearchResult?.steps?.forEachIndexed { stepIndex, drStep: DriveStep

                    ->
                    context?.ensureActive()
                    // pointIndex counts points inside one TMC segment and resets after each one,
                    // so (stepIndex, tmIndex, pointIndex) addresses a single point.
                    drStep.tmCs?.forEachIndexed { tmIndex, tM: TMC
                        ->
                        context?.ensureActive()
                        tM.polyline?.forEach { latLonPoint: LatLonPoint ->
                            val latLng: LatLng = LatLng(
                                latLonPoint.latitude, latLonPoint.longitude
                            )
                            // Every point goes into the full route, but only in-range points go
                            // into the stretch, each with exactly one texture index so that points
                            // and indexes stay the same length.
                            tempPolylineOptions.add(latLng)
                            if (startIndex.compareIndices(
                                    stepIndex, tmIndex, pointIndex
                                ) <= 0 && endIndex.compareIndices(stepIndex, tmIndex, pointIndex) >= 0
                            ) {
                                colorTextureIndexes1.add(trafficLevelOf(tM.status) % colorTextureBetween)
                                pointsNeedDrawPoint.add(latLng)
                            }
                            pointIndex++
                        }
                        pointIndex = 0
                    }
                }
                // A single point cannot form a line; in that case cachedOptions keeps whatever it
                // held before.
                if (2 <= pointsNeedDrawPoint.size) {
                    val optionsNeedDraw = PolylineOptions().apply {
                        setCustomTextureList(overlayOptions.lineTextureList)
                        width(overlayOptions.width)
                        zIndex(overlayOptions.zIndex)
                        addAll(pointsNeedDrawPoint)
                        setCustomTextureIndex(colorTextureIndexes1)
                    }
                    cachedOptions = optionsNeedDraw
                }
                return tempPolylineOptions
            }
        }
        // Fallback path: each pair is (step index, point index), where the point index counts over
        // step.polyline rather than over TMC segments.
        val indexesP = this.projectionIndexes
        if (indexesP != null) {
            //如果没有配置颜色--直接走父类的逻辑
            if (overlayOptions.lineTextureList.size < 2) {
                return super.buildPolylineOptions(overlayOptions, context)
            }
            val tempPolylineOptions = PolylineOptions().apply {
                width(overlayOptions.width)
                zIndex(overlayOptions.zIndex)
            }
            // 注意，这两个索引可能在同一个step里
            val projectionStartStep = kotlin.math.min(indexesP.first.first, indexesP.second.first)
            val projectionEndStep = kotlin.math.max(indexesP.first.first, indexesP.second.first)
            // For example, ((3,10),(1,4)) gives a start at step 1 point 4 and an end at step 3
            // point 10, while ((2,9),(2,5)) gives step 2 points 5 to 9.
            val projectionStartPoint =
                if (projectionStartStep != projectionEndStep) { // 不在同一个 step
                    if (projectionStartStep == indexesP.first.first) indexesP.first.second else indexesP.second.second
                } else { // 在同一个step，比较pointIndex大小
                    kotlin.math.min(indexesP.first.second, indexesP.second.second)
                }
            val projectionEndPoint =
                if (projectionStartStep != projectionEndStep) {
                    if (projectionEndStep == indexesP.first.first) indexesP.first.second else indexesP.second.second
                } else {
                    kotlin.math.max(indexesP.first.second, indexesP.second.second)
                }
            // The full route uses texture 1, and the stretch is drawn with texture 0 as a single
            // texture.
            tempPolylineOptions.setCustomTexture(overlayOptions.lineTextureList[1] as BitmapDescriptor?)
            val vehicleSearchResult = drivePath
            // 要划线的点
            val pointsNeedDrawPoint = LinkedList<LatLng>()
            // 每个点的索引
            var stepIndex = 0
            var pointIndex = 0

            vehicleSearchResult?.steps?.forEach { drStep: DriveStep
                ->
                context?.ensureActive()
                drStep.polyline?.forEach { latLonPoint: LatLonPoint ->
                    val latLng: LatLng = LatLng(
                        latLonPoint.latitude, latLonPoint.longitude
                    )
                    tempPolylineOptions.add(latLng)
                    // A point is inside when it lies in the start step at or after the start point
                    // (and no later than the end point if both share a step), in the end step at
                    // or before the end point, or in any step strictly between. With a stretch
                    // from step 1 point 4 to step 3 point 10, all of step 2 is included.
                    if ((stepIndex == projectionStartStep && pointIndex >= projectionStartPoint && (stepIndex < projectionEndStep || pointIndex <= projectionEndPoint))
                        || (stepIndex == projectionEndStep && pointIndex <= projectionEndPoint && stepIndex > projectionStartStep) || (projectionStartStep + 1 <= stepIndex && stepIndex < projectionEndStep)
                    ) {
                        pointsNeedDrawPoint.add(latLng)
                    }
                    pointIndex++
                }
                pointIndex = 0
                stepIndex++
            }
            if (2 <= pointsNeedDrawPoint.size) {
                val optionsNeedDraw = PolylineOptions().apply {
                    setCustomTexture(overlayOptions.lineTextureList[0] as BitmapDescriptor?)
                    width(overlayOptions.width)
                    zIndex(overlayOptions.zIndex)
                    addAll(pointsNeedDrawPoint)
                }
                cachedOptions = optionsNeedDraw
            }
            return tempPolylineOptions
        } else {
            return super.buildPolylineOptions(overlayOptions, context)
        }
    }

    /**
     * cachedOptions is not reset here, so the next updateOptions draws the stretch again.
     */
    override fun clear() {
        super.clear()
        this.polyline2?.remove()
    }

    /**
     * The parent's update runs first, then the stored stretch is redrawn as polyline2.
     */
    override fun updateOptions(overlayOptions: VehicleRouteOptions) {
        super.updateOptions(overlayOptions)
        cachedOptions?.let {
            drawPolyline(it)
        }
    }
}

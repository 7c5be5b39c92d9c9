package com.cytavel.hitch.business.base.view

import android.app.Application
import android.content.Context
import android.util.SparseArray
import androidx.core.util.forEach
import com.amap.api.maps.AMap
import com.amap.api.maps.model.LatLng
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.route.DrivePath
import com.cytavel.mapbundle.cover.data.PositionData
import com.cytavel.mapbundle.cover.marker.MarkerItem
import com.cytavel.mapbundle.overlay.RouteOverlay
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.util.MapUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Draws an order's points and routes on a map as its [Adapter] describes them: the adapter names
 * the point types to show, makes a holder for each and fills in its position and label, and draws
 * the routes through the delegate. Routes are planned with the map module's drive-route query.
 */
class HitchMapDrawDelegate(
    private val context: Context,
    private val aMap: AMap,
    internal val scope: CoroutineScope
) {

    private val pointHolders = SparseArray<PointHolder>()
    private val routeOverlays = mutableListOf<RouteOverlay>()
    private val routeJobs = mutableListOf<Job>()
    private var refreshJob: Job? = null

    var adapter: Adapter? = null
        set(value) {
            field?.delegate = null
            clear()
            field = value
            value?.delegate = this
            aMap.setInfoWindowAdapter(value?.getInfoWindowAdapter())
            value?.updateAll()
        }

    /** Removes every point and route this delegate has drawn. */
    fun clear() {
        refreshJob?.cancel()
        pointHolders.forEach { _, holder -> holder.remove() }
        pointHolders.clear()
        clearRoutes()
    }

    private fun clearRoutes() {
        routeJobs.forEach { it.cancel() }
        routeJobs.clear()
        routeOverlays.forEach { it.removeFromMap() }
        routeOverlays.clear()
    }

    /** Shows the adapter's current point types (dropping the others) and redraws its routes. */
    internal fun refreshAll() {
        refreshJob?.cancel()
        refreshJob = scope.launch {
            val adapter = adapter ?: return@launch
            val types = adapter.getAllPointType()
            val shown = SparseArray<PointHolder>()
            pointHolders.forEach { type, holder ->
                if (type in types) shown.put(type, holder) else holder.remove()
            }
            pointHolders.clear()
            shown.forEach { type, holder -> pointHolders.put(type, holder) }
            types.forEach { type ->
                val holder = shown[type] ?: adapter.onCreatePointHolder(type)?.also { it.attach(context, aMap) }
                    ?: return@forEach
                pointHolders.put(type, holder)
                adapter.updateHolder(type, holder)
                holder.notifyChanged()
            }
            clearRoutes()
            adapter.drawAllRoutes()
        }
    }

    internal fun refreshPoint(type: Int) {
        val holder = pointHolders[type] ?: return
        scope.launch {
            adapter?.updateHolder(type, holder) ?: return@launch
            holder.notifyChanged()
        }
    }

    /** The first drive path from start to end through the way points, or null when none is found. */
    suspend fun calculateRoute(
        start: LatLng,
        end: LatLng,
        wayPoints: Array<out LatLng>,
        startPoiId: String = "",
        endPoiId: String = ""
    ): DrivePath? {
        val passPoints = wayPoints.mapTo(ArrayList()) { VehicleLatLng(it.latitude, it.longitude) }
        return MapUtils.queryDrivePath(
            context.applicationContext as Application,
            VehicleLatLng(start.latitude, start.longitude, startPoiId),
            VehicleLatLng(end.latitude, end.longitude, endPoiId),
            passPoints.takeIf { it.isNotEmpty() },
            type = MapUtils.HITCH_TYPE
        ).drivePath.firstOrNull()
    }

    /**
     * Which of the six orders of the main (1) and second (2) way points makes the shortest drive
     * from start to end, numbered as drawRoutes reads it; null when no order gives a path.
     */
    suspend fun calculatePathOfSixPoint(
        start: LatLng, end: LatLng, start1: LatLng, end1: LatLng, start2: LatLng, end2: LatLng
    ): Int? = coroutineScope {
        val paths = listOf(
            async { SixPointRouteCalculation1(this@HitchMapDrawDelegate, start, end, start1, end1, start2, end2).calculate() },
            async { SixPointRouteCalculation2(this@HitchMapDrawDelegate, start, end, start1, start2, end1, end2).calculate() },
            async { SixPointRouteCalculation3(this@HitchMapDrawDelegate, start, end, start1, start2, end2, end1).calculate() },
            async { SixPointRouteCalculation4(this@HitchMapDrawDelegate, start, end, start2, end2, start1, end1).calculate() },
            async { SixPointRouteCalculation5(this@HitchMapDrawDelegate, start, end, start2, start1, end2, end1).calculate() },
            async { SixPointRouteCalculation6(this@HitchMapDrawDelegate, start, end, start2, start1, end1, end2).calculate() }
        ).awaitAll()
        val shortest = paths.withIndex().filter { it.value != null }.minByOrNull { it.value!!.distance }
        log("ROUTE: six point distances:${paths.map { it?.distance }}")
        shortest?.index?.plus(1)
    }

    /**
     * Plans the drive from start to end and, for a non-zero colour, draws it; the callback gets the
     * path (null when none was found).
     */
    suspend fun drawRouteBetweenPoints(
        start: LatLng,
        end: LatLng,
        startPoiId: String,
        endPoiId: String,
        routeColor: Int,
        zIndex: Float,
        useLineTexture: Boolean,
        callback: CalculateCallback?,
        wayPoints: Array<out LatLng> = emptyArray(),
        showColorLineRoad: Boolean = false
    ) {
        val path = calculateRoute(start, end, wayPoints, startPoiId, endPoiId)
        currentCoroutineContext().ensureActive()
        if (path != null && routeColor != 0) {
            addRouteOverlay(start, end, path, wayPoints, routeColor, zIndex, useLineTexture, showColorLineRoad)
        }
        callback?.onCalculateComplete(null, path)
    }

    internal fun addRouteOverlay(
        start: LatLng,
        end: LatLng,
        path: DrivePath,
        wayPoints: Array<out LatLng>,
        routeColor: Int,
        zIndex: Float = 0f,
        useLineTexture: Boolean = false,
        showColorLineRoad: Boolean = false
    ) {
        val from = LatLonPoint(start.latitude, start.longitude)
        val to = LatLonPoint(end.latitude, end.longitude)
        val through = wayPoints.map { LatLonPoint(it.latitude, it.longitude) }
        // A textured line is drawn wider, as on the hitch base map.
        val width = if (useLineTexture) 46f else 20f
        val overlay = if (showColorLineRoad) {
            LayeredDrivingRouteOverlayColorLine(context, aMap, path, from, to, through).apply {
                this.zIndex = zIndex
                setNodeIconVisibility(false)
                setIsColorfulline(true)
                setUserTexture(useLineTexture)
                setRouteWidth(width)
                setDriverColor(routeColor)
                addToMap()
            }
        } else {
            LayeredDrivingRouteOverlay(context, aMap, path, from, to, through).apply {
                this.zIndex = zIndex
                setNodeIconVisibility(false)
                setIsColorfulline(false)
                setUserTexture(useLineTexture)
                setRouteWidth(width)
                setDriverColor(routeColor)
                addToMap()
            }
        }
        routeOverlays.add(overlay)
    }

    interface CalculateCallback {
        /** pathType: the six-point order (see calculatePathOfSixPoint), null for a single route. */
        fun onCalculateComplete(pathType: Int?, result: DrivePath?)
    }

    /** Describes what the delegate draws; the map page hands it to [HitchMapDrawDelegate.adapter]. */
    abstract class Adapter {

        var delegate: HitchMapDrawDelegate? = null
            internal set

        abstract fun getAllPointType(): List<Int>

        abstract fun onCreatePointHolder(type: Int): PointHolder?

        open fun onUpdatePointHolder(type: Int, holder: PointHolder) {}

        open fun onDrawRoute() {}

        open fun getInfoWindowAdapter(): AMap.InfoWindowAdapter? = null

        internal open suspend fun updateHolder(type: Int, holder: PointHolder) = onUpdatePointHolder(type, holder)

        internal open suspend fun drawAllRoutes() = onDrawRoute()

        /** Redraws every point and route. */
        open fun updateAll() {
            delegate?.refreshAll()
        }

        /** Refreshes the holder of one point type. */
        fun updatePoint(type: Int) {
            delegate?.refreshPoint(type)
        }

        fun drawSingleRoute(route: RouteHolder, callback: CalculateCallback?, vararg wayPoints: LatLng) {
            val delegate = delegate ?: return
            delegate.routeJobs += delegate.scope.launch {
                delegate.drawRouteBetweenPoints(
                    route.start, route.end, route.startPoiId, route.endPoiId, route.routeColor ?: 0,
                    route.zIndex, route.useLineTexture, callback, wayPoints, route.showColorLineRoad
                )
            }
        }

        /** Draws the outer route through the main and second way routes (see drawRoutes). */
        fun drawRoute(route: RouteHolder?, mainWayRoute: RouteHolder?, secondWayRoute: RouteHolder?) {
            val delegate = delegate ?: return
            delegate.routeJobs += delegate.scope.launch { delegate.drawRoutes(route, mainWayRoute, secondWayRoute, null) }
        }

        fun calculateRouteOfSixPoint(
            route: RouteHolder,
            mainWayRoute: RouteHolder,
            secondWayRoute: RouteHolder,
            callback: CalculateCallback
        ) {
            val delegate = delegate ?: return
            delegate.scope.launch {
                val type = delegate.calculatePathOfSixPoint(
                    route.start, route.end, mainWayRoute.start, mainWayRoute.end,
                    secondWayRoute.start, secondWayRoute.end
                )
                callback.onCalculateComplete(type, null)
            }
        }
    }

    /** An [Adapter] whose point updates and route drawing suspend. */
    abstract class Adapter2 : Adapter() {

        abstract suspend fun onDrawRouteSuspend()

        abstract suspend fun onUpdatePointHolderSuspend(type: Int, holder: PointHolder)

        override suspend fun updateHolder(type: Int, holder: PointHolder) = onUpdatePointHolderSuspend(type, holder)

        override suspend fun drawAllRoutes() = onDrawRouteSuspend()
    }

    /** One marker at lat/lon; null coordinates take it off the map. */
    open class PointHolder(private val item: MarkerItem) {
        var lat: Double? = null
        var lon: Double? = null

        protected var context: Context? = null
        protected var map: AMap? = null

        internal fun attach(context: Context, map: AMap) {
            this.context = context
            this.map = map
        }

        open fun notifyChanged() {
            val map = map ?: return
            val lat = lat
            val lon = lon
            if (lat == null || lon == null) {
                item.removeFromMap()
                return
            }
            item.setPosition(arrayOf(PositionData(lat, lon)))
            item.init(map)
            item.updateCover()
            item.draw()
        }

        open fun remove() {
            item.removeFromMap()
        }
    }

    /** A route point marker with its address name beside it while text is set. */
    open class TextPointHolder(val markerItem: MarkerItem, val pointType: RoutePointType) : PointHolder(markerItem) {
        var text: String? = null

        private var nameMarker: AddrNameMarkerItem? = null

        override fun notifyChanged() {
            super.notifyChanged()
            val context = context ?: return
            val map = map ?: return
            val text = text
            val lat = lat
            val lon = lon
            // The name is drawn into the marker's icon, so a new text needs a new marker.
            if (text.isNullOrEmpty() || lat == null || lon == null || nameMarker?.name != text) {
                nameMarker?.removeFromMap()
                nameMarker = null
            }
            if (text.isNullOrEmpty() || lat == null || lon == null) return
            val marker = nameMarker ?: AddrNameMarkerItem(context, text, pointType).also { nameMarker = it }
            marker.setPosition(arrayOf(PositionData(lat, lon)))
            marker.init(map)
            marker.updateCover()
            marker.draw()
        }

        override fun remove() {
            super.remove()
            nameMarker?.removeFromMap()
            nameMarker = null
        }
    }

    /**
     * A route from start to end; a route made from another (parent) takes its colour, layer,
     * texture and traffic-colour settings.
     */
    class RouteHolder(
        val start: LatLng,
        val end: LatLng,
        val startPoiId: String,
        val endPoiId: String,
        parent: RouteHolder? = null
    ) {
        var routeColor: Int? = parent?.routeColor
        var zIndex: Float = parent?.zIndex ?: 0f
        var useLineTexture: Boolean = parent?.useLineTexture ?: false
        var showColorLineRoad: Boolean = parent?.showColorLineRoad ?: false

        override fun toString(): String = "RouteHolder(start=$start, end=$end, routeColor=$routeColor)"
    }

    /** One drive through several points in order, keeping its planned path to draw again. */
    class RouteMultiPointHolder(
        private val delegate: HitchMapDrawDelegate,
        points: List<LatLng>,
        private val color: Int
    ) {
        private val points = points.toMutableList()
        private var path: DrivePath? = null

        fun isSamePath(other: List<LatLng>): Boolean = points == other

        /** Adds the given points that the drive does not pass yet as way points before its end. */
        fun try2AppendOnWayPos(onWay: List<LatLng>) {
            if (points.isEmpty()) return
            onWay.filterNot { it in points }.forEach { points.add(points.size - 1, it) }
        }

        suspend fun drawMultiPointPath() {
            if (points.size < 2) return
            path = delegate.calculateRoute(points.first(), points.last(), wayPoints())
            drawMultiPointPathWithCache()
        }

        /** Draws the path planned last time, without planning again. */
        fun drawMultiPointPathWithCache() {
            val path = path ?: return
            delegate.addRouteOverlay(points.first(), points.last(), path, wayPoints(), color)
        }

        private fun wayPoints() = points.subList(1, points.size - 1).toTypedArray()
    }

    companion object {
        private const val TAG = "HitchMapDrawDelegate"

        /** The passenger's own route: the main route blue of the order maps. */
        const val ROUTER_COLOR_PAX_ME = 0xFF3477E9.toInt()

        /** Other routes on the passenger's map: the light second-route blue. */
        const val ROUTER_COLOR_PAX_OTHER = 0xFFA3C4F7.toInt()

        fun log(msg: String) {
            Logger.d(TAG, msg)
        }
    }
}

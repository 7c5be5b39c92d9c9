/*
 * Collects static map helpers: planar and geodesic distance math on VehicleLatLng points, a
 * polyline string encoder and decoder, point thinning, and suspend wrappers that build
 * HLMapLbsManager route and track queries. The driving, walking and route-by-id queries share a
 * read-through cache: each builds a key, checks an LruCache of SoftReferences against a separate
 * timestamp map, and only on a miss sends a query and stores results that have at least one path.
 * The first such query registers a low-memory callback that empties both caches and their
 * timestamp maps. Keys and biz types are chosen per business type through the small when-based
 * lookups.
 */
package com.cytavel.vehiclemap.util

import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration
import android.location.Location
import android.os.SystemClock
import android.text.TextUtils
import androidx.collection.LruCache
import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng
import com.cytavel.bundlelibrary.util.MD5Utils
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.route.HLDriveRouteByIdResult
import com.cytavel.map.model.route.HLDriveRouteQuery
import com.cytavel.map.model.route.HLDriveRouteResult
import com.cytavel.map.model.route.HLWalkRouteQuery
import com.cytavel.map.model.route.HLWalkRouteResult
import com.cytavel.map.model.track.HLBaseTrackQuery
import com.cytavel.map.model.track.HLDriverTrackQuery
import com.cytavel.map.model.track.HLDriverTrackResult
import com.cytavel.map.model.track.HLTrackByDriOrderIdQuery
import com.cytavel.map.model.track.HLTrackByDriOrderIdResult
import com.cytavel.map.model.track.HLTrackByIdResult
import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import com.cytavel.vehiclemap.component.route.model.QueryDrivePathParam
import com.cytavel.vehiclemap.component.ubt.MapUbt
import java.lang.ref.SoftReference
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.Volatile
import kotlin.math.abs
import kotlin.math.sqrt

class MapUtils {
    companion object {
        /**
         * Business type codes accepted by getAppKey, getSecretKey, getBizType and the type
         * parameters of the query methods.
         */
        const val HITCH_TYPE = "1"
        const val ECO_TYPE = "2"
        const val QUICK_DELIVERY_TYPE = "QUICK_DELIVERY"

        /**
         * Used for ECO_TYPE and for every unrecognised type, and by the walk, deprecated drive and
         * route-by-id queries regardless of type.
         */
        private const val DEFAULT_APP_KEY = "YOUR_ECO_APP_KEY"
        private const val DEFAULT_SECRET_KEY = "YOUR_ECO_SECRET_KEY"

        // Cached routes stay valid for ten minutes
        private const val ROUTE_CACHE_TTL_MS = 10 * 60 * 1000L

        /**
         * Volatile so the unlocked null check in addLowMemoryListener sees a listener published by
         * another thread; it stays non-null for the life of the process once set.
         */
        @Volatile private var lowMemoryListener: ComponentCallbacks? = null

        /**
         * Registers once a callback that clears all route caches on low memory.
         */
        private fun addLowMemoryListener(application: Application) {
            // Double-checked locking: the outer check skips the lock on every cached query after
            // the first, and the inner check stops two threads that both passed the outer check
            // from registering twice.
            if (lowMemoryListener == null) {
                synchronized(MapUtils::class.java) {
                    if (lowMemoryListener == null) {
                        val listener = object : ComponentCallbacks {
                            override fun onConfigurationChanged(newConfig: Configuration) {
                                // no-op
                            }
                            override fun onLowMemory() {
                                // Both the LRU entries and their timestamps are cleared together,
                                // so no timestamp outlives its cached result.
                                mWalkRouteLruCache.evictAll()
                                mWalkRouteCacheTime.clear()
                                mDriverRouteLruCache.evictAll()
                                mDriverRouteCacheTime.clear()
                            }
                        }
                        lowMemoryListener = listener
                        // Registered on the Application passed by the first caller only; later
                        // calls with other Application objects do nothing.
                        application.registerComponentCallbacks(listener)
                    }
                }
            }
        }

        /**
         * App key for the given business type.
         */
        internal fun getAppKey(type: String): String = when (type) {
            // QUICK_DELIVERY_TYPE has its own key here, while queryDrivePath only distinguishes
            // HITCH_TYPE and gives quick delivery the default key.
            HITCH_TYPE -> "YOUR_HITCH_APP_KEY"
            QUICK_DELIVERY_TYPE -> "YOUR_FREIGHT_APP_KEY"
            ECO_TYPE -> DEFAULT_APP_KEY
            else -> DEFAULT_APP_KEY
        }

        /**
         * Secret key for the given business type.
         */
        internal fun getSecretKey(type: String): String = when (type) {
            HITCH_TYPE -> "YOUR_HITCH_SECRET_KEY"
            ECO_TYPE -> DEFAULT_SECRET_KEY
            QUICK_DELIVERY_TYPE -> "YOUR_FREIGHT_SECRET_KEY"
            else -> DEFAULT_SECRET_KEY
        }

        /**
         * Track biz type for the given business type.
         */
        private fun getBizType(type: String): String = when (type) {
            // ECO_TYPE and any unknown type both fall through to the eco biz type.
            HITCH_TYPE -> "biz_hitch"
            QUICK_DELIVERY_TYPE -> "QUICK_DELIVERY"
            else -> "biz_eco"
        }

        /**
         * Index of the point of list nearest to point; -1 for an empty list.
         */
        fun findNearestPointIndex(point: VehicleLatLng, list: List<VehicleLatLng>): Int {
            // Starts at -1 so an empty list returns -1; the strict less-than keeps the first index
            // when two points are equally near.
            var nearest = -1
            var minDistance = Float.MAX_VALUE
            list.forEachIndexed { index, latLng ->
                val distance = locationDistance(point, latLng)
                if (distance < minDistance) {
                    minDistance = distance
                    nearest = index
                }
            }
            return nearest
        }

        /**
         * Straight-line distance between two points, in meters.
         */
        fun calculateDistance(latLng0: VehicleLatLng, latLng1: VehicleLatLng): Float {
            // Converts to AMap LatLng so the AMap library computes the geodesic length; no
            // VehicleLatLng fields besides lat and lng take part.
            return AMapUtils.calculateLineDistance(
                LatLng(latLng0.lat, latLng0.lng),
                LatLng(latLng1.lat, latLng1.lng)
            )
        }

        // Zigzag-encodes a signed value for the polyline format
        private fun encodeSigned(num: Int): StringBuffer {
            // Zigzag step: shifting left frees bit 0 for the sign, and inverting negatives maps
            // them to odd values, e.g. 3 becomes 6 and -3 becomes -6 then 5.
            var temp = num shl 1
            if (num < 0) {
                temp = temp.inv()
            }
            return appendChunks(temp)
        }

        // Splits the value into 5-bit chunks, each offset by 63
        private fun appendChunks(num: Int): StringBuffer {
            var temp = num
            val buffer = StringBuffer()
            // Loops while the value needs more than five bits; each emitted chunk sets the 0x20
            // continuation flag, low bits first. For 100 the chunk is 4 or 32 = 36, plus 63 gives
            // 'c', then 100 shr 5 = 3 gives 'B', so 100 encodes as "cB".
            while (temp >= 0x1f + 1) {
                buffer.append(((temp and 0x1f or (0x1f + 1)) + 63).toChar())
                temp = temp shr 5
            }
            // The last chunk has no continuation flag, which is how decodePolyline knows where the
            // number ends.
            buffer.append((temp + 63).toChar())
            return buffer
        }

        /**
         * Encodes points as a polyline string; coordinates are scaled by 1e6 / precision.
         */
        fun encodePolyline(polyline: List<VehicleLatLng>, precision: Int): String {
            var prevLat = 0
            var prevLng = 0
            val sb = StringBuffer()
            for (position in polyline) {
                // Scaling truncates toward zero, e.g. lat 31.2345678 with precision 1 becomes
                // 31234567, so a round trip through decodePolyline loses digits past the sixth
                // decimal divided by precision.
                val lat = (position.lat * 1E6 / precision).toInt()
                val lng = (position.lng * 1E6 / precision).toInt()
                // Only deltas from the previous point are written, lat before lng; the first point
                // is a delta from zero.
                sb.append(encodeSigned(lat - prevLat))
                sb.append(encodeSigned(lng - prevLng))
                prevLng = lng
                prevLat = lat
            }
            return sb.toString()
        }

        /**
         * Decodes a polyline string produced by [encodePolyline] with the same precision.
         */
        fun decodePolyline(encodedString: String, precision: Int): ArrayList<VehicleLatLng> {
            val len = encodedString.length
            // Capacity is only an estimate of the point count; the list grows as needed.
            val path = ArrayList<VehicleLatLng>(len / 3)
            var index = 0
            var lat = 0
            var lng = 0
            while (index < len) {
                var result = 0
                var shift = 0
                var b: Int
                do {
                    // Reverses appendChunks: subtract 63, take five bits into place, and continue
                    // while the 0x20 flag is set, e.g. "cB" gives 4 then 4 or (3 shl 5) = 100.
                    b = encodedString[index++].code - 63
                    result = result or ((b and 0x1f) shl shift)
                    shift += 5
                } while (b >= 0x1f + 1)
                // Undoes the zigzag: an odd value is negative, so 100 decodes to 50 and 5 decodes
                // to (5 shr 1).inv() = -3; the result is added to the running latitude.
                lat += if ((result and 1) != 0) (result shr 1).inv() else result shr 1

                result = 0
                shift = 0
                do {
                    b = encodedString[index++].code - 63
                    result = result or ((b and 0x1f) shl shift)
                    shift += 5
                } while (b >= 0x1f + 1)
                lng += if ((result and 1) != 0) (result shr 1).inv() else result shr 1

                // Multiplies back by precision/1e6, the inverse of the scaling in encodePolyline,
                // so both sides must use the same precision.
                path.add(VehicleLatLng(lat * (precision / 1E6),
                    lng * (precision / 1E6)))
            }
            return path
        }

        /**
         * Passes data through Base64Utils.decode3 and then ZipUtils.inflate and returns the
         * inflated text; despite the name it is the inverse of compression.
         */
        fun compressData(data: String): String {
            val decompress =
                ZipUtils.inflate(Base64Utils.decode3(data))
            return decompress
        }

        /**
         * Drops points lying closer than [tolerance] to the line from the last kept point to the next point.
         * The first and last points are always kept.
         */
        suspend fun dilutingWithLocations(points: List<VehicleLatLng>, tolerance: Double): List<VehicleLatLng> {
            val results = ArrayList<VehicleLatLng>()

            if (points.isEmpty()) {
                return results
            }

            // The first point is kept unconditionally and becomes the anchor for the first
            // comparison.
            results.add(points[0])

            // Only interior points are tested; each is measured against the line from the most
            // recently kept point to its following neighbour, so the anchor moves forward only
            // when a point survives.
            for (i in 1 until points.size - 1) {
                val startPoint = points[i]
                val endPoint = results[results.size - 1]
                val nextPoint = points[i + 1]

                // The point under test is passed first, the last kept point as the line start and
                // the following point as the line end; tolerance is in the same degree units that
                // perpendicularDistance returns, not meters.
                val distance = perpendicularDistance(startPoint, endPoint, nextPoint)
                if (distance >= tolerance) {
                    results.add(points[i])
                }
            }

            // A single-point list returns just that point; this check stops it being added twice.
            if (points.size > 1) {
                results.add(points[points.size - 1])
            }

            return results
        }

        /**
         * Distance of [point] from the line through [start] and [end], in coordinate units.
         * A line parallel to the latitude axis yields a large constant.
         */
        suspend fun perpendicularDistance(point: VehicleLatLng, start: VehicleLatLng, end: VehicleLatLng): Double {
            val distance: Double
            // Equal longitudes would divide by zero in the slope, so that case returns a constant
            // large enough to pass any sensible tolerance and the point is kept.
            if (start.lng == end.lng) {
                distance = 9999999.0
            } else {
                // Treats longitude as x and latitude as y on a flat plane. Example: start (lat 0,
                // lng 0), end (lat 1, lng 1) gives slope 1 and intercept 0, and point (lat 0, lng
                // 1) gives |1 - 0 + 0| / sqrt(2) ≈ 0.707.
                val slope = (start.lat - end.lat) / (start.lng - end.lng)
                val intercept = start.lat - start.lng * slope
                distance = abs(point.lng * slope - point.lat + intercept) / sqrt(1 + slope * slope)
            }
            return distance
        }

        /**
         * Index of the segment nearest to [point], or -1 if that distance exceeds [maxDistanceMeter].
         * Returns 0 if no segment gives a distance.
         */
        fun nearestSegmentIndex(
            point: VehicleLatLng,
            list: List<VehicleLatLng>,
            maxDistanceMeter: Float? = null
        ): Int {
            var nearestIndex = 0
            var minDistance = -1f
            // A list with fewer than two points has no segments, so the loop is skipped and index
            // 0 is returned.
            for (i in 0 until list.size - 1) {
                val distanceToSegment = distanceToSegment(point, list[i], list[i + 1])
                // A distance that is not a number is skipped; -1 marks "nothing found yet".
                if (distanceToSegment.isNaN()) {
                    continue
                }
                // The less-or-equal test lets a later segment win a tie, so of two equally near
                // segments the higher index is returned.
                if (minDistance < 0f || distanceToSegment <= minDistance) {
                    minDistance = distanceToSegment
                    nearestIndex = i
                }
            }
            // A minDistance still at -1 never exceeds the limit, so this case returns index 0.
            if (maxDistanceMeter != null && minDistance > maxDistanceMeter) {
                return -1
            }
            return nearestIndex
        }

        /**
         * Smallest non-zero distance from [current] to any segment of the polyline.
         */
        fun minSegmentDistance(current: VehicleLatLng, latLngList: List<VehicleLatLng>): Float {
            // 0 doubles as "nothing found yet", so the result is 0 when there are fewer than two
            // points or every segment gives 0.
            var minDistance = 0f
            for (i in 0 until latLngList.size - 1) {
                val distanceToSegment = distanceToSegment(current, latLngList[i], latLngList[i + 1])
                // A distance of exactly 0, from a point on the segment or from a failed
                // locationDistance, is ignored rather than taken as the minimum.
                if (distanceToSegment == 0f) {
                    continue
                }
                if (minDistance == 0f) {
                    minDistance = distanceToSegment
                } else {
                    minDistance = Math.min(minDistance, distanceToSegment)
                }
            }
            return minDistance
        }

        /**
         * Distance in meters from [current] to the segment [start]-[end].
         */
        fun distanceToSegment(current: VehicleLatLng, start: VehicleLatLng, end: VehicleLatLng): Float {
            // Works on the triangle formed by the two segment ends and the point, using geodesic
            // side lengths from locationDistance.
            val lineSegment = locationDistance(start, end)
            val a = locationDistance(end, current)
            val b = locationDistance(start, current)
            val u = a * a
            val v = b * b
            val s = lineSegment * lineSegment
            // If the angle at start is right or obtuse (a² ≥ b² + s²), the nearest point of the
            // segment is start, so the distance is b; the next test is the mirrored case at end.
            // With seg 4, a 5, b 3: 25 ≥ 9 + 16, so 3 is returned.
            if (u >= v + s) {
                return b
            }
            if (v >= u + s) {
                return a
            }
            // Heron's formula: height of the triangle over the segment
            val l = (lineSegment + a + b) / 2
            // Height = 2 × area / base, with the area from Heron's formula. Example: seg 6, a 5, b
            // 5 gives l = 8, area √(8·2·3·3) = 12 and height 24 / 6 = 4. The coerceAtLeast keeps
            // rounding from passing a small negative to sqrt.
            val distance = (2 * sqrt(((l - lineSegment) * l * (l - a) * (l - b)).toDouble().coerceAtLeast(0.0))
                    / lineSegment).toFloat()
            return distance
        }

        /**
         * Distance in meters between two points, or 0 on failure.
         */
        fun locationDistance(start: VehicleLatLng, end: VehicleLatLng): Float {
            return try {
                val results = FloatArray(1)
                // Location.distanceBetween writes the geodesic distance into results[0]; the array
                // has size one because the bearings are not needed.
                Location.distanceBetween(start.lat, start.lng, end.lat, end.lng, results)
                results[0]
            } catch (e: Exception) {
                // minSegmentDistance treats 0 as "skip this segment".
                0f
            }
        }

        /**
         * Foot of the perpendicular from [current] onto the line through [start] and [end].
         */
        fun projectPoint(current: VehicleLatLng, start: VehicleLatLng, end: VehicleLatLng): VehicleLatLng {
            // Planar projection with latitude as x and longitude as y. Example: start (0,0), end
            // (2,0), current (1,1) gives px 2, py 0, dd 4, lat (2·2)/4 = 1 and lng 0, so the foot
            // is (1,0).
            val x3 = current.lat
            val y3 = current.lng
            val x1 = start.lat
            val y1 = start.lng
            val x2 = end.lat
            val y2 = end.lng

            val px = x2 - x1
            val x3Px = x3 * px
            val py = y2 - y1
            val y3Py = y3 * py
            val x1y2 = x1 * y2
            val x2y1 = x2 * y1

            // dd is the squared length of start-end; it is zero when start and end are the same
            // point.
            val dd = px * px + py * py

            return VehicleLatLng((x3Px * px + y3Py * px + (x1y2 - x2y1) * py) / dd,
                (x3Px * py + y3Py * py + (x2y1 - x1y2) * px) / dd)
        }

        // Route results are held softly and expire after ROUTE_CACHE_TTL_MS
        private val mDriverRouteLruCache by lazy { LruCache<String, SoftReference<HLDriveRouteResult>>(50) }
        private val mDriverRouteCacheTime by lazy { ConcurrentHashMap<String, Long>(50) }
        private val mWalkRouteLruCache by lazy { LruCache<String, SoftReference<HLWalkRouteResult>>(3) }
        private val mWalkRouteCacheTime by lazy { ConcurrentHashMap<String, Long>(3) }

        private fun buildRouteCacheKey(start: VehicleLatLng, end: VehicleLatLng, pass: ArrayList<VehicleLatLng>?, plate: String = ""): String {
            // Joins the hash codes of the ends, the optional pass list (0 when null) and the extra
            // string, then hashes the joined text, so the key is a decimal Int and different
            // inputs can produce the same key.
            return "${start.hashCode()}${end.hashCode()}${pass?.hashCode() ?: 0}${plate.hashCode()}".hashCode().toString()
        }

        /**
         * Distance and duration of the first driving path between two points.
         */
        @Deprecated(message = "废弃该方法", replaceWith = ReplaceWith("queryDrivePathEta"))
        suspend fun queryDriverEta(application: Application,
                                   start: VehicleLatLng, end: VehicleLatLng): Pair<Float, Long>? {
            // Uses the deprecated query, so drawTmc and business type are left at their defaults
            // and plate is empty.
            val result = queryDriveRoute(application, start, end, null)
            val firstPath = result.drivePath.firstOrNull()
            // Returns null when the route has no paths; otherwise the first path's distance and
            // duration in whatever units HLDriveRouteResult uses.
            return firstPath?.let {
                 Pair(it.distance, it.duration)
            }
        }

        /**
         * Distance and duration of the first driving path between two points for the given business type.
         */
        suspend fun queryDrivePathEta(application: Application,
                                      start: VehicleLatLng, end: VehicleLatLng,
                                      type: String = ECO_TYPE): Pair<Float, Long>? {
            // Goes through queryDrivePath, so the type changes both the cache key and the app and
            // secret keys sent.
            val result = queryDrivePath(application, start, end, null, type = type)
            val firstPath = result.drivePath.firstOrNull()
            return firstPath?.let {
                Pair(it.distance, it.duration)
            }
        }

        @Deprecated(message = "废弃该方法", replaceWith = ReplaceWith("queryDrivePath"))
        suspend fun queryDriveRoute(application: Application,
                                    start: VehicleLatLng,
                                    end: VehicleLatLng,
                                    passPoints: ArrayList<VehicleLatLng>?,
                                    plateNumber: String = "",
                                    drawTmc: Boolean = false
        ): HLDriveRouteResult {
            // Only the plate goes into the key here, so calls that differ only in drawTmc share
            // one entry.
            val cacheKey = buildRouteCacheKey(start, end, passPoints, plateNumber)
            addLowMemoryListener(application)
            val cachedRef = mDriverRouteLruCache.get(cacheKey)
            // A miss happens when there is no entry, when the SoftReference was cleared by the
            // garbage collector, or when the entry is older than ROUTE_CACHE_TTL_MS; a stale entry
            // is not removed, only overwritten by the next successful query.
            val cachedResult = cachedRef?.get()?.let { result ->
                val cacheTime = mDriverRouteCacheTime.get(cacheKey) ?: 0L
                // elapsedRealtime is monotonic and counts deep sleep, so wall-clock changes do not
                // affect expiry.
                val now = SystemClock.elapsedRealtime()
                if (now - cacheTime < ROUTE_CACHE_TTL_MS) result else null
            }
            if (cachedResult != null) {
                MapUbt.ubtHitRoutePlanningCache()
                return cachedResult
            }
            val param = HLDriveRouteQuery().apply {
                this@apply.appKey = DEFAULT_APP_KEY
                this@apply.secretKey = DEFAULT_SECRET_KEY
                this@apply.routeQueryType = "drive_route_query_type_gd"
                this@apply.fromPoint = HLLatLonPoint(start.lat, start.lng)
                this@apply.toPoint = HLLatLonPoint(end.lat, end.lng)
                mode = 10
                this@apply.plateNumber = plateNumber
                startPoiId = start.poiId
                endPoiId = end.poiId
                if (!passPoints.isNullOrEmpty()) {
                    this@apply.passedPoints = passPoints.map { HLLatLonPoint(it.lat, it.lng) }
                }
                this@apply.drawTmc = drawTmc
            }
            val result = HLMapLbsManager.getDriveRoute(application, param)
            // Only results with at least one path are cached, so an empty or failed answer is
            // queried again on the next call.
            if (result.drivePath.isNotEmpty() && result.drivePath.firstOrNull() != null) {
                mDriverRouteLruCache.put(cacheKey, SoftReference<HLDriveRouteResult>(result))
                mDriverRouteCacheTime.put(cacheKey, SystemClock.elapsedRealtime())
            }
            return result
        }

        suspend fun queryDrivePath(application: Application,
                                    start: VehicleLatLng,
                                    end: VehicleLatLng,
                                    passPoints: ArrayList<VehicleLatLng>?,
                                    plateNumber: String = "",
                                    drawTmc: Boolean = false,
                                    type: String = ECO_TYPE,
                                    routeQueryType: String = "drive_route_query_type_gd"): HLDriveRouteResult {
            // Appends drawTmc, type and routeQueryType to the plate so any change in these options
            // gets its own cache entry.
            val cacheKey = buildRouteCacheKey(start, end, passPoints, "$plateNumber|$drawTmc|$type|$routeQueryType")
            addLowMemoryListener(application)
            val cachedRef = mDriverRouteLruCache.get(cacheKey)
            val cachedResult = cachedRef?.get()?.let { result ->
                val cacheTime = mDriverRouteCacheTime.get(cacheKey) ?: 0L
                val now = SystemClock.elapsedRealtime()
                if (now - cacheTime < ROUTE_CACHE_TTL_MS) result else null
            }
            if (cachedResult != null) {
                MapUbt.ubtHitRoutePlanningCache()
                return cachedResult
            }
            val param = HLDriveRouteQuery().apply {
                // Only HITCH_TYPE switches credentials here; every other type, quick delivery
                // included, uses the default pair.
                this@apply.appKey = if (type == HITCH_TYPE) "YOUR_HITCH_APP_KEY" else DEFAULT_APP_KEY
                this@apply.secretKey = if (type == HITCH_TYPE) "YOUR_HITCH_SECRET_KEY" else DEFAULT_SECRET_KEY
                this@apply.routeQueryType = routeQueryType
                this@apply.fromPoint = HLLatLonPoint(start.lat, start.lng)
                this@apply.toPoint = HLLatLonPoint(end.lat, end.lng)
                mode = 10
                this@apply.plateNumber = plateNumber
                startPoiId = start.poiId
                endPoiId = end.poiId
                if (!passPoints.isNullOrEmpty()) {
                    this@apply.passedPoints = passPoints.map { HLLatLonPoint(it.lat, it.lng) }
                }
                this@apply.drawTmc = drawTmc
            }
            val result = HLMapLbsManager.getDriveRoute(application, param)
            if (result.drivePath.isNotEmpty() && result.drivePath.firstOrNull() != null) {
                mDriverRouteLruCache.put(cacheKey, SoftReference<HLDriveRouteResult>(result))
                mDriverRouteCacheTime.put(cacheKey, SystemClock.elapsedRealtime())
            }
            return result
        }

        /**
         * queryDrivePath for a query given as one parameter; null without both ends.
         */
        suspend fun queryDriveRoute(param: QueryDrivePathParam): HLDriveRouteResult? {
            val start = param.start ?: return null
            val end = param.end ?: return null
            // Prefers the Application behind the given context and falls back to getApp() when
            // there is no context or it does not yield an Application.
            val application = param.context?.applicationContext as? Application ?: getApp()
            // An empty businessType becomes ECO_TYPE; other fields of the parameter are passed
            // through unchanged.
            return queryDrivePath(
                application, start, end, param.wayPoints, param.plateNumber, param.drawTmc,
                param.businessType.ifEmpty { ECO_TYPE }, param.queryType
            )
        }

        /**
         * Queries a walking route between two points; results are cached.
         */
        suspend fun queryWalkRoute(application: Application,
                                   start: VehicleLatLng,
                                   end: VehicleLatLng): HLWalkRouteResult {
            addLowMemoryListener(application)
            // Walking keys use no pass points and an empty extra string, so only the two ends
            // decide the entry.
            val cacheKey = buildRouteCacheKey(start, end, null, "")
            // 先取缓存
            val cachedRef = mWalkRouteLruCache.get(cacheKey)
            val cachedResult = cachedRef?.get()?.let { result ->
                val cacheTime = mWalkRouteCacheTime.get(cacheKey) ?: 0L
                val now = SystemClock.elapsedRealtime()
                if (now - cacheTime < ROUTE_CACHE_TTL_MS) result else null
            }
            if (cachedResult != null) {
                MapUbt.ubtHitRoutePlanningCache()
                return cachedResult
            }
            val param = HLWalkRouteQuery().apply {
                this@apply.appKey = DEFAULT_APP_KEY
                this@apply.secretKey = DEFAULT_SECRET_KEY
                this@apply.routeQueryType = "walk_route_query_type_gd"
                this@apply.fromPoint = HLLatLonPoint(start.lat, start.lng)
                this@apply.toPoint = HLLatLonPoint(end.lat, end.lng)
            }
            val result = HLMapLbsManager.getWalkRoute(application, param)
            // As with driving routes, only results with at least one walking path are cached.
            if (result.walkPath.isNotEmpty() && result.walkPath.firstOrNull() != null) {
                mWalkRouteLruCache.put(cacheKey, SoftReference<HLWalkRouteResult>(result))
                mWalkRouteCacheTime.put(cacheKey, SystemClock.elapsedRealtime())
            }
            return result
        }

        /**
         * Queries a track by its id.
         */
        suspend fun queryTrackById(
            application: Application,
            bizType: String = "",
            businessIdentify: String = "",
            trackId: String = "",
            correctionResult: String = "FIT",
            appKey: String = "",
            secretKey: String = ""
        ): HLTrackByIdResult {
            // Every field comes straight from the caller; unlike queryDriverTrack, no key or biz
            // type is looked up from a business type.
            val param = HLBaseTrackQuery().apply {
                this@apply.appKey = appKey
                this@apply.secretKey = secretKey
                this@apply.bizType = bizType
                this@apply.businessIdentify = businessIdentify
                this@apply.correctionResult = correctionResult
                this@apply.trackId = trackId
            }
            return HLMapLbsManager.getTrackById(application, param)
        }

        /**
         * Queries the driver track for a driver order and a passenger order.
         */
        suspend fun queryDriverTrack(
            application: Application,
            originDriverOrderId: String,
            originPassengerOrderId: String,
            type: String = ECO_TYPE,
            businessIdentify: String = ""
        ): HLDriverTrackResult {
            val param = HLDriverTrackQuery().apply {
                this@apply.appKey = getAppKey(type)
                this@apply.secretKey = getSecretKey(type)
                this@apply.businessIdentify = businessIdentify
                this@apply.originDriverOrderId = originDriverOrderId
                this@apply.originPassengerOrderId = originPassengerOrderId
                // Both the raw order ids and their MD5 hashes are sent; a blank id gives an empty
                // hash.
                this@apply.driverOrderId = md5(originDriverOrderId) ?: ""
                this@apply.passengerOrderId = md5(originPassengerOrderId) ?: ""
                this@apply.bizType = getBizType(type)
            }
            return HLMapLbsManager.getDriverTrack(application, param)
        }

        /**
         * MD5 of the content; empty for empty content or on failure.
         */
        private fun md5(content: String): String? {
            return try {
                // Blank input skips hashing, and any exception from MD5Utils is printed and turned
                // into an empty result, so callers never see a throw from here.
                if (!TextUtils.isEmpty(content)) {
                    MD5Utils.md5(content)
                } else ""
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        }

        /**
         * Queries tracks by driver order id.
         */
        suspend fun queryTrackByDriverOrderId(
            application: Application,
            bizType: String = "",
            businessIdentify: String = "",
            originDriverOrderId: String = "",
            originPaxOrderIdList: ArrayList<String>? = null,
            appKey: String = "",
            secretKey: String = ""
        ): HLTrackByDriOrderIdResult {
            // A null passenger id list is set on the query as is.
            val param = HLTrackByDriOrderIdQuery().apply {
                this@apply.appKey = appKey
                this@apply.secretKey = secretKey
                this@apply.bizType = bizType
                this@apply.businessIdentify = businessIdentify
                this@apply.originDriverOrderId = originDriverOrderId
                this@apply.originPaxOrderIdList = originPaxOrderIdList
            }
            return HLMapLbsManager.getTrackByDriOrderId(application, param)
        }

        /**
         * Looks up a route by id through the shared drive cache; unlike the other cached queries
         * it records no cache-hit event and passes no Application to HLMapLbsManager.
         */
        suspend fun queryDriveRouteById(
            application: Application,
            driverRouteId: String?
        ): HLDriveRouteByIdResult {
            addLowMemoryListener(application)
            // The key is the id's own hash code, with "0" for a null id, stored in the same cache
            // as keys from buildRouteCacheKey.
            val cacheKey = (driverRouteId?.hashCode() ?: 0).toString()
            val cachedRef = mDriverRouteLruCache.get(cacheKey)
            // The safe cast means an entry of any other result type under the same key is treated
            // as a miss and replaced after the query.
            val cachedResult = (cachedRef?.get() as? HLDriveRouteByIdResult)?.let { result ->
                val cacheTime = mDriverRouteCacheTime.get(cacheKey) ?: 0L
                val now = SystemClock.elapsedRealtime()
                if (now - cacheTime < ROUTE_CACHE_TTL_MS) result else null
            }
            if (cachedResult != null) {
                return cachedResult
            }
            val param = HLDriveRouteQuery().apply {
                this@apply.appKey = DEFAULT_APP_KEY
                this@apply.secretKey = DEFAULT_SECRET_KEY
                this@apply.routeQueryType = "drive_route_query_type_hello"
                // With a null id the query leaves driveRouteId at whatever default
                // HLDriveRouteQuery gives it.
                if (driverRouteId != null) {
                    this@apply.driveRouteId = driverRouteId
                }
            }
            val result = HLMapLbsManager.getDriveRouteById(param)
            if (result.drivePath.isNotEmpty() && result.drivePath.firstOrNull() != null) {
                // Storing a by-id result as SoftReference<HLDriveRouteResult> relies on
                // HLDriveRouteByIdResult being a subtype of HLDriveRouteResult, which the cast on
                // lookup reverses.
                mDriverRouteLruCache.put(cacheKey, SoftReference<HLDriveRouteResult>(result))
                mDriverRouteCacheTime.put(cacheKey, SystemClock.elapsedRealtime())
            }
            return result
        }
    }
}

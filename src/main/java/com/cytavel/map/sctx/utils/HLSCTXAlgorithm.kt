/*
 * Geometry helpers that relate a position to the segment between two points. The distance method
 * works on three side lengths from HLSCTXUtils.distance and falls back to an endpoint distance
 * when the foot of the perpendicular lies outside the segment. The projection and on-segment
 * checks treat latitude and longitude as flat x and y. The HLBaseLatLng overloads of distance and
 * projection convert with toGDLatLng and delegate to the LatLng versions.
 */
package com.cytavel.map.sctx.utils

import com.amap.api.maps.model.LatLng
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.sctx.model.position.HLBaseLatLng
import com.cytavel.map.sctx.model.position.toGDLatLng
import kotlin.math.sqrt

internal object HLSCTXAlgorithm {

    /**
     *  求一个点到线段的最短距离
     *  计算道理：
     *
     *  1.利用海伦公式求面积
     *
     *  s=sqr(p*(p-a)(p-b)(p-c)) 其中p=(a+b+c)/2
     *
     *  2:利用三角形面积求点到线的距离
     *
     *  s=ah/2(h即为点到直线距离)
     *
     *  3：h=2s/a();
     */

    fun distanceToSegment(current: LatLng, start: LatLng, end: LatLng): Float {
        val a = HLSCTXUtils.distance(start, end)
        val b = HLSCTXUtils.distance(end, current)
        val c = HLSCTXUtils.distance(start, current)
        // By the law of cosines, a right or obtuse angle at start makes start the nearest point,
        // so its distance c is returned. If start equals end, a is 0 and b equals c, so this
        // branch returns c and the later division by a never runs with zero.
        if (b * b >= c * c + a * a) {
            return c
        }
        // This is the mirror case: a right or obtuse angle at end makes end the nearest point, so
        // b is returned.
        if (c * c >= b * b + a * a) {
            return b
        }
        val l = (a + b + c) / 2f     //周长的一半
        // Rounding can make the Heron product slightly negative for nearly collinear points, so it
        // is clamped to 0 before sqrt, which gives 0 instead of NaN.
        val s = sqrt((l * (l - a) * (l - b) * (l - c)).toDouble().coerceAtLeast(0.0)) //海伦公式求面积
        return (2 * s / a).toFloat()
    }

    fun distanceToSegment(
        current: HLBaseLatLng,
        start: HLBaseLatLng,
        end: HLBaseLatLng
    ): Float =
        distanceToSegment(current.toGDLatLng(), start.toGDLatLng(), end.toGDLatLng())

    /**
     * 点2点3组成的线段进行扩展，求点1到扩展线段的最短垂直距离-最短垂直距离交点
     */
    fun projectOntoLine(current: LatLng, start: LatLng, end: LatLng): HLLatLonPoint {
        val p1Lat = current.latitude
        val p1Lon = current.longitude
        val p2Lat = start.latitude
        val p2Lon = start.longitude
        val lat3 = end.latitude
        val lng3 = end.longitude
        val x = p1Lat
        val y = p1Lon
        // Computes the foot of the perpendicular from current onto the infinite line through start
        // and end. For start (0,0), end (0,2) and current (1,1), the denominator is 4 and the
        // result is (0,1). When start equals end, the denominator is 0 and both coordinates are
        // NaN.
        val result = HLLatLonPoint(
            (x * (lat3 - p2Lat) * (lat3 - p2Lat) +
                y * (lng3 - p2Lon) * (lat3 - p2Lat) +
                (p2Lat * lng3 - lat3 * p2Lon) * (lng3 - p2Lon)) /
                ((lat3 - p2Lat) * (lat3 - p2Lat) + (lng3 - p2Lon) * (lng3 - p2Lon)),
            (x * (lat3 - p2Lat) * (lng3 - p2Lon) +
                y * (lng3 - p2Lon) * (lng3 - p2Lon) +
                (lat3 * p2Lon - p2Lat * lng3) * (lat3 - p2Lat)) /
                ((lat3 - p2Lat) * (lat3 - p2Lat) + (lng3 - p2Lon) * (lng3 - p2Lon)))
        return result
    }

    fun projectOntoLine(
        current: HLBaseLatLng,
        start: HLBaseLatLng,
        end: HLBaseLatLng
    ): HLLatLonPoint =
        projectOntoLine(current.toGDLatLng(), start.toGDLatLng(), end.toGDLatLng())

    /**
     * Whether the foot of the perpendicular from current falls between start and end (both ends
     * included), read in plain lat/lng space as projectOntoLine does.
     */
    fun isProjectionOnSegment(
        current: HLBaseLatLng,
        start: HLBaseLatLng,
        end: HLBaseLatLng
    ): Boolean {
        val dx = end.lat - start.lat
        val dy = end.lng - start.lng
        val len2 = dx * dx + dy * dy
        // A zero-length segment has no direction, so only a point equal to start counts as on it.
        if (len2 == 0.0) return current.lat == start.lat && current.lng == start.lng
        // t is the projection's position along start to end, 0 at start and 1 at end. For current
        // (1,1) on (0,0)-(0,2), t is 2/4 = 0.5, which is inside the range.
        val t = ((current.lat - start.lat) * dx + (current.lng - start.lng) * dy) / len2
        return t in 0.0..1.0
    }

}

/*
 * Converts coordinates among WGS-84, GCJ-02 and BD-09 with closed-form formulas. WGS/GCJ
 * conversion adds or subtracts an offset: transformLatitude and transformLongitude evaluate it at
 * the point shifted by (−35, −105), and it is then scaled to degrees at that latitude. BD/GCJ
 * conversion perturbs radius and angle and applies a fixed shift. BD/WGS conversions chain through
 * GCJ-02. Only the WGS/GCJ pair returns the input object unchanged outside isOutOfChina's box.
 */
package com.cytavel.mapbundle.util

import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * 提供坐标系转换工具
 */
object HLCoordinateUtils {

    /**
     * Multiplies coordinates inside sin and cos to drive the tiny radius and angle perturbations
     * of the BD-09 formulas.
     */
    private const val xPi = Math.PI * 3000.0 / 180.0

    private const val pi = 3.1415926535897932384626

    private const val semiMajorAxis = 6378245.0

    private const val eccentricitySquared = 0.00669342162296594323


    /**
     * 判断是否在海外
     */
    fun isOutOfChina(coordinate: HLCoordinate): Boolean {
        val gcjLat = coordinate.latitude
        val gcjLng = coordinate.longitude

        // Uses strict comparisons, so a point exactly on an edge, such as longitude 72.004, counts
        // as inside and gets converted.
        return (
                (gcjLng < 72.004)
                        or (gcjLng > 137.8347)
                        or (gcjLat < 0.8293)
                        or (gcjLat > 55.8271)
                )
    }

    /**
     * BD-09 转 WGS-84地球标准
     */
    fun bd09ToWgs84(coordinate: HLCoordinate): HLCoordinate =
            gcj02ToWgs84(bd09ToGcj02(coordinate))


    /**
     * WGS-84地球标准 转 BD-09
     */
    fun wgs84ToBd09(coordinate: HLCoordinate): HLCoordinate =
            gcj02ToBd09(wgs84ToGcj02(coordinate))

    /**
     * GCJ-02 转 BD-09
     */
    fun gcj02ToBd09(coordinate: HLCoordinate): HLCoordinate {
        val gcjLat = coordinate.latitude
        val gcjLng = coordinate.longitude
        // Worked case: input (0, 0) gives z = 0 and theta = 0.000003, so the result is latitude
        // 0.006, longitude 0.0065; bd09ToGcj02 maps that back to (0, 0).
        val z = sqrt(gcjLng * gcjLng + gcjLat * gcjLat) + 0.00002 * sin(gcjLat * xPi)
        val theta = atan2(gcjLat, gcjLng) + 0.000003 * cos(gcjLng * xPi)

        val bdLng = z * cos(theta) + 0.0065
        val bdLat = z * sin(theta) + 0.006

        return HLCoordinate(bdLat, bdLng)

    }

    /**
     * BD-09 转 GCJ-02,即百度 转 谷歌、高德
     */
    fun bd09ToGcj02(coordinate: HLCoordinate): HLCoordinate {
        val bdLng = coordinate.longitude
        val bdLat = coordinate.latitude
        val x = bdLng - 0.0065
        val y = bdLat - 0.006
        val z = sqrt(x * x + y * y) - 0.00002 * sin(y * xPi)
        val theta = atan2(y, x) - 0.000003 * cos(x * xPi)
        val gcjLng = z * cos(theta)
        val gcjLat = z * sin(theta)

        return HLCoordinate(gcjLat, gcjLng)

    }

    /**
     * WGS-84转GCJ-02
     */
    fun wgs84ToGcj02(coordinate: HLCoordinate): HLCoordinate {
        if (isOutOfChina(coordinate)) return coordinate
        val wgLat = coordinate.latitude
        val wgLng = coordinate.longitude
        // At exactly latitude 35, longitude 105 the shifted point is (0, 0), where the two
        // polynomials return −100 and 300 before scaling.
        var lat = transformLatitude(HLCoordinate(wgLat - 35, wgLng - 105))
        var lng = transformLongitude(HLCoordinate(wgLat - 35, wgLng - 105))
        val radLat = wgLat / 180 * pi
        var magic = sin(radLat)
        magic = 1 - eccentricitySquared * magic * magic
        val sqrtMagic = sqrt(magic)
        // With magic = 1 − e²·sin²(lat), dividing by the meridian radius a(1−e²)/magic^1.5 and the
        // parallel radius a·cos(lat)/√magic, times π/180, turns the offsets into degrees.
        lat =
                (lat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi)
        lng = (lng * 180.0) / (semiMajorAxis / sqrtMagic * cos(radLat) * pi)
        val mgLat = wgLat + lat
        val mgLng = wgLng + lng

        return HLCoordinate(mgLat, mgLng)

    }

    /**
     * GCJ-02 转 WGS-84
     */
    fun gcj02ToWgs84(coordinate: HLCoordinate): HLCoordinate {
        // Uses the offset at the GCJ point as an estimate for the unknown WGS point, so one pass
        // is approximate; 2·gcj − (gcj + d) below reduces to gcj − d.
        if (isOutOfChina(coordinate)) return coordinate
        val gcjLat = coordinate.latitude
        val gcjLng = coordinate.longitude
        var lat = transformLatitude(HLCoordinate(gcjLat - 35, gcjLng - 105))
        var lng = transformLongitude(HLCoordinate(gcjLat - 35, gcjLng - 105))
        val radLat = gcjLat / 180 * pi
        var magic = sin(radLat)
        magic = 1 - eccentricitySquared * magic * magic
        val sqrtMagic = sqrt(magic)
        lat =
                (lat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * pi)
        lng = (lng * 180.0) / (semiMajorAxis / sqrtMagic * cos(radLat) * pi)
        val wgsLat = 2 * gcjLat - (gcjLat + lat)
        val wgsLng = 2 * gcjLng - (gcjLng + lng)

        return HLCoordinate(wgsLat, wgsLng)

    }


    /**
     * 地图（GCJ-02）坐标转给第三方地图应用的 WGS-84 坐标；海外坐标原样返回
     */
    fun convertCoordinate(coordinate: HLCoordinate): HLCoordinate = gcj02ToWgs84(coordinate)

    /**
     * 计算纬度
     */
    fun transformLatitude(coordinate: HLCoordinate): Double {
        // Expects an already shifted coordinate: x is the longitude offset, y the latitude offset;
        // abs keeps sqrt defined for negative x.
        val x = coordinate.longitude
        val y = coordinate.latitude
        var ret = -100.0 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * pi) + 20.0 * sin(2.0 * x * pi)) * 2.0 / 3.0
        ret += (20.0 * sin(y * pi) + 40.0 * sin(y / 3.0 * pi)) * 2.0 / 3.0
        ret += (160.0 * sin(y / 12.0 * pi) + 320 * sin(y * pi / 30.0)) * 2.0 / 3.0
        return ret
    }

    /**
     * 计算经度
     */
    fun transformLongitude(coordinate: HLCoordinate): Double {
        val x = coordinate.longitude
        val y = coordinate.latitude
        // At x = y = 0 every sine term is zero, so the base 300.0 is returned.
        var ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x))
        ret += (20.0 * sin(6.0 * x * pi) + 20.0 * sin(2.0 * x * pi)) * 2.0 / 3.0
        ret += (20.0 * sin(x * pi) + 40.0 * sin(x / 3.0 * pi)) * 2.0 / 3.0
        ret += (150.0 * sin(x / 12.0 * pi) + 300.0 * sin(x / 30.0 * pi)) * 2.0 / 3.0
        return ret
    }

}

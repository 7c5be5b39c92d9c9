/*
 * Geodesic helpers and a two-dimensional Kalman-style fusion step for GPS fixes.
 * processLocationInfo turns a string map into a Location whose covariance gpsCov picks from the
 * horizontal accuracy. updateGps then blends that fix with the previous point through update,
 * which chains the private 2x2 add, invert, multiply and subtract helpers to get gain, mean and
 * covariance. The matrix helpers read only the first two rows and columns and the first two list
 * entries. The remaining functions stand alone: distance, destination point, a bounding-box test,
 * time arithmetic and a step table of factors.
 */
package com.cytavel.map.location.correction.utils

import com.cytavel.map.location.correction.model.Location
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.exp
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

object LocationUtils {


    /**
     * In kilometres, so moveCoordinates needs its distance in kilometres; getDistance uses its own
     * radius in metres.
     */
    private const val EARTH_RADIUS = 6371.0

    //计算逆矩阵
    private fun calculateMatrixInverse(matrix: Array<Array<Double>>): Array<Array<Double>> {
        val a = matrix[0][0]
        val b = matrix[0][1]
        val c = matrix[1][0]
        val d = matrix[1][1]

        // Reciprocal of the determinant. A singular matrix yields infinite or NaN entries rather
        // than an exception. Example: [[2,0],[0,4]] has determinant 8 and s=0.125, giving
        // [[0.5,0],[0,0.25]].
        val s = 1 / (a * d - b * c)

        return arrayOf(
            arrayOf(d * s, -b * s),
            arrayOf(-c * s, a * s)
        )
    }

    //创建单位矩阵
    private fun eyeVector(size: Int): Array<Array<Double>> {
        val array = Array(size) { Array(size) { 0.0 } }
        for (i in 0 until size) {
            array[i][i] = 1.0
        }
        return array
    }

    //矩阵与向量相乘
    private fun matrixDotProduct1(
        matrix2: Array<Array<Double>>,
        vector1: List<Double>
    ): List<Double> {
        val list = arrayListOf<Double>()
        list.add(matrix2[0][0] * vector1[0] + matrix2[0][1] * vector1[1])
        list.add(matrix2[1][0] * vector1[0] + matrix2[1][1] * vector1[1])
        return list
    }


    //更新均值和协方差
    private fun update(
        oriMean: List<Double>,
        oriCov: Array<Array<Double>>,
        newMean: List<Double>,
        newCov: Array<Array<Double>>
    ): Pair<Array<Array<Double>>, List<Double>> {
        // Inverse of P+R, where P is the previous point's covariance and R the new fix's
        // covariance.
        val tmp = calculateMatrixInverse(
            vectorAddition(
                oriCov,
                newCov
            )
        )
        // Gain K = P·(P+R)⁻¹. Example: P=diag(0.00005,0.0001) and R=diag(0.0002,0.0001) give
        // P+R=diag(0.00025,0.0002), its inverse diag(4000,5000), and K=diag(0.2,0.5).
        val kalmanGain = matrixDotProduct(
            oriCov,
            tmp
        )
        // Moves the old mean toward the measurement by K times their difference; with the K above,
        // longitude moves 20% and latitude 50% of the way.
        val mean = vectorAddition1(
            oriMean, matrixDotProduct1(
                kalmanGain,
                vectorSubtract1(newMean, oriMean)
            )
        )
        // Covariance (I−K)·P, which in the example becomes diag(0.00004,0.00005), smaller than
        // both inputs.
        val cov = matrixDotProduct(
            vectorSubtract(
                eyeVector(2),
                kalmanGain
            ), oriCov
        )
        // Covariance comes first and mean second, the order updateGps destructures.
        return Pair(cov, mean)
    }

    //二维矩阵相加
    private fun vectorAddition(
        vector1: Array<Array<Double>>,
        vector2: Array<Array<Double>>
    ): Array<Array<Double>> {
        val array = Array(2) { Array(2) { 0.0 } }
        array[0][0] = vector1[0][0] + vector2[0][0]
        array[0][1] = vector1[0][1] + vector2[0][1]
        array[1][0] = vector1[1][0] + vector2[1][0]
        array[1][1] = vector1[1][1] + vector2[1][1]
        return array
    }

    private fun vectorAddition1(vector1: List<Double>, vector2: List<Double>): List<Double> {
        val list = arrayListOf<Double>()
        list.add(vector1[0] + vector2[0])
        list.add(vector1[1] + vector2[1])
        return list
    }

    //二维矩阵相减
    private fun vectorSubtract(
        vector1: Array<Array<Double>>,
        vector2: Array<Array<Double>>
    ): Array<Array<Double>> {
        val array = Array(2) { Array(2) { 0.0 } }
        array[0][0] = vector1[0][0] - vector2[0][0]
        array[0][1] = vector1[0][1] - vector2[0][1]
        array[1][0] = vector1[1][0] - vector2[1][0]
        array[1][1] = vector1[1][1] - vector2[1][1]
        return array
    }

    private fun vectorSubtract1(vector1: List<Double>, vector2: List<Double>): List<Double> {
        val list = arrayListOf<Double>()
        list.add(vector1[0] - vector2[0])
        list.add(vector1[1] - vector2[1])
        return list
    }

    //二维矩阵相乘
    fun matrixDotProduct(
        matrix1: Array<Array<Double>>,
        matrix2: Array<Array<Double>>
    ): Array<Array<Double>> {
        // Standard 2x2 row-by-column product into a fresh array; neither argument is modified.
        val list = arrayOf(arrayOf(0.0, 0.0), arrayOf(0.0, 0.0))
        list[0][0] = matrix1[0][0] * matrix2[0][0] + matrix1[0][1] * matrix2[1][0]
        list[0][1] = matrix1[0][0] * matrix2[0][1] + matrix1[0][1] * matrix2[1][1]
        list[1][0] = matrix1[1][0] * matrix2[0][0] + matrix1[1][1] * matrix2[1][0]
        list[1][1] = matrix1[1][0] * matrix2[0][1] + matrix1[1][1] * matrix2[1][1]
        return list
    }

    //二维矩阵转置
    fun vectorTrans(vector1: Array<Array<Double>>): Array<Array<Double>> {
        val list = arrayOf(arrayOf(0.0, 0.0), arrayOf(0.0, 0.0))
        list[0][0] = vector1[0][0]
        list[0][1] = vector1[1][0]
        list[1][0] = vector1[0][1]
        list[1][1] = vector1[1][1]
        return list
    }

    fun vectorMultiplyScalar(vector1: Array<Array<Double>>, scalar: Double): Array<Array<Double>> {
        val array = Array(2) { Array(2) { 0.0 } }
        array[0][0] = vector1[0][0] * scalar
        array[0][1] = vector1[0][1] * scalar
        array[1][0] = vector1[1][0] * scalar
        array[1][1] = vector1[1][1] * scalar
        return array
    }


    fun getTimeDelta(earlierTime: Long, laterTime: Long): Double {
        return (earlierTime - laterTime) / 1000.0
    }


    //在时间戳上加上指定的秒数
    fun addSeconds(earlierTime: Long, addSeconds: Double): Long {
        // Seconds become milliseconds truncated toward zero, so 1.5 adds 1500 and 0.0009 adds
        // nothing.
        return earlierTime + addSeconds.times(1000).toLong()
    }

    /**
     * 计算两点的距离，单位米
     * @param point1 坐标点1
     * @param point2 坐标点2
     * @return 距离 单位米
     */
    fun getDistance(point1: List<Double>, point2: List<Double>): Double {
        val lon1 = point1[0]
        val lat1 = point1[1]
        val lon2 = point2[0]
        val lat2 = point2[1]
        val radLat1 = lat1 * Math.PI / 180.0
        val radLat2 = lat2 * Math.PI / 180.0
        // Haversine formula on [longitude, latitude] points in degrees with a radius of 6371000,
        // giving metres. Two points one degree of latitude apart on one meridian come out at about
        // 111195.
        return 2 * asin(
            sqrt(
                (sin((radLat2 - radLat1) / 2).pow(2)) + cos(radLat1) * cos(radLat2) * (sin((lon2 * Math.PI / 180.0 - lon1 * Math.PI / 180.0) / 2).pow(
                    2.0
                ))
            )
        ) * 6371000
    }


    fun gpsTimeAttenuation(timeDelta: Double): Double {
        return when {
            // Each band's upper bound is exclusive, so a gap of exactly 3 gets exp(0.8), and any
            // negative gap falls into the first band.
            timeDelta < 3 ->
                exp(0.4)

            timeDelta < 6 ->
                exp(0.8)

            timeDelta < 10 ->
                exp(1.0)

            timeDelta < 40 ->
                exp(3.0)

            timeDelta < 80 ->
                exp(4.0)

            else ->
                exp(5.0)
        }
    }

    fun gpsCov(hAccuracy: Double): Array<Array<Double>> {
        when {
            // An accuracy of exactly 65, or the -1 default from processLocationInfo, gets the
            // smallest matrix, which updateGps then leaves unfused.
            hAccuracy <= 65 ->
                return arrayOf(arrayOf(0.00005, 0.0), arrayOf(0.0, 0.0001))

            hAccuracy < 100 ->
                return arrayOf(arrayOf(0.0002, 0.0), arrayOf(0.0, 0.0001))

            else ->
                return arrayOf(arrayOf(0.002, 0.0), arrayOf(0.0, 0.001))
        }
    }

    fun isInChina(lat: Double?, lng: Double?): Boolean {
        // A zero coordinate counts as missing; otherwise both values must lie inside a fixed
        // inclusive box.
        return lat != null && lat != 0.0 &&
                lng != null && lng != 0.0 &&
                73.66 <= lng && lng <= 135.05 &&
                3.86 <= lat && lat <= 53.55
    }

    fun moveCoordinates(
        latitude: Double,
        longitude: Double,
        bearing: Double,
        distance: Double
    ): List<Double> {
        // Spherical destination-point formula with the bearing in degrees; the resulting longitude
        // is not wrapped into [-180, 180].
        val angularBearing = bearing * PI / 180
        val angularLat1 = latitude * PI / 180
        val angularLon1 = longitude * PI / 180

        val angularDistance = distance / EARTH_RADIUS
        val newLatRad = asin(
            sin(
                angularLat1
            ) * cos(angularDistance) + cos(angularLat1) * sin(angularDistance) * cos(angularBearing)
        )
        val newLonRad = angularLon1 + atan2(
            sin(angularBearing) * sin(angularDistance) * cos(angularLat1),
            cos(angularDistance) - sin(angularLat1) * sin(newLatRad)
        )

        val newLat = newLatRad * 180 / PI
        val newLon = newLonRad * 180 / PI

        // The order is [latitude, longitude], the reverse of the [longitude, latitude] lists used
        // by getDistance and updateGps.
        return listOf(newLat, newLon)
    }

    fun processLocationInfo(locationInfo: Map<String, String>): Location {
        val lon = locationInfo["lon"]?.toDouble() ?: 0.0
        val lat = locationInfo["lat"]?.toDouble() ?: 0.0
        val time = locationInfo["time"]?.toLong() ?: 0L
        val hAcc = (locationInfo["hAcc"]?.toDouble() ?: -1.0)
        val cov = arrayOf(arrayOf(0.0, 0.0), arrayOf(0.0, 0.0))

        val course = (locationInfo["course"]?.toDouble() ?: -1.0)
        val speed = (locationInfo["speed"]?.toDouble() ?: -1.0)
        val locationTime = (locationInfo["locationTime"]?.toLong() ?: 0L)

        val location = Location(lon, lat, time, hAcc, cov, course, speed, locationTime)
        // Replaces the zero placeholder covariance with the matrix chosen from hAcc.
        location.cov = LocationUtils.gpsCov(location.hAcc)
        return location
    }

    /**
     * Mutates and returns the same measurement object; lastpoint is only read.
     */
    fun updateGps(measurement: Location, lastpoint: Location): Location {

        val oriMean = listOf(lastpoint.lon, lastpoint.lat)
        val newMean = listOf(measurement.lon, measurement.lat)

        // Blends only fixes whose longitude variance exceeds the smallest gpsCov value. For
        // example, hAcc 80 gives 0.0002 and is fused, while hAcc 50 gives 0.00005 and is returned
        // unchanged.
        if (measurement.cov[0][0] > 0.00005) {
            val (cov, mean) = update(
                oriMean,
                lastpoint.cov,
                newMean,
                measurement.cov
            )
            measurement.lon = mean[0]
            measurement.lat = mean[1]
            measurement.cov = cov
            // After fusion, the point carries the previous point's accuracy rather than its own.
            measurement.hAcc = lastpoint.hAcc
        }

        return measurement
    }

}

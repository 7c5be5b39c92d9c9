/*
 * Smooths location fixes using recent accelerometer samples and fix speeds. Fixes arrive through
 * putLocation or updateAndCorrectLocation and count only inside China with fine-location
 * permission. Accurate fixes replace localLocation directly. Inaccurate ones are fused with a
 * prediction made from the previous fix, either at once or later, when getLocation applies the one
 * held in cacheLocation. A time of 0 marks either slot as empty, and the sensor buffer is cleared
 * after every position update.
 */
package com.cytavel.map.location.correction

import com.blankj.utilcode.util.Utils
import com.cytavel.map.location.correction.inter.ArrayQueue
import com.cytavel.map.location.correction.model.Location
import com.cytavel.map.location.correction.model.Sensor
import com.cytavel.map.location.correction.model.Speed
import com.cytavel.map.location.correction.utils.LocationUtils
import com.yanzhenjie.permission.AndPermission
import kotlin.jvm.JvmStatic
import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.max

object HLMLCPositionUpdate {

    // 根据传感器计算的移动距离
    private var sensorMoveDis: Double = 0.0

    // 本地位置信息
    var localLocation: Location = Location(
        0.0,
        0.0,
        0,
        -1.0,
        arrayOf(arrayOf(0.0, 0.0), arrayOf(0.0, 0.0))
    )
    /**
     * Holds a withheld fix until getLocation applies and empties it.
     */
    private var cacheLocation: Location = Location(
        0.0,
        0.0,
        0,
        -1.0,
        arrayOf(arrayOf(0.0, 0.0), arrayOf(0.0, 0.0))
    )

    // 计算移动速度的集合
    private var locSpeed: ArrayQueue<Speed> = ArrayQueue(5)

    // 传感器加速度
    private var sensorGra: ArrayQueue<Sensor> = ArrayQueue(10)

    // 精度保护参数
    var accuracyThreshold: Double = 65.0

    /**
     * The JVM name avoids a clash with the setter Kotlin generates for the public
     * accuracyThreshold property, which has the same signature.
     */
    @JvmName("updateAccuracyThreshold")
    fun setAccuracyThreshold(threshold: Double) {
        accuracyThreshold = threshold
    }


    /**
     * 计算移动速度
     */
    private fun getMoveSpeed(curtime: Long): Double {
        val sortSpeed = locSpeed
        var computedSpeed = 0.0
        // Smooths the speeds of fixes at or after curtime, giving each newer one weight 0.8 and
        // skipping -1. Starting from 0, speeds 10 then 5 give 8, then 0.2*8 + 0.8*5 = 5.6.
        for (s in sortSpeed.getList()) {
            if (s.time >= curtime) {
                if (s.speed != -1.0) {
                    computedSpeed = (1 - 0.8) * computedSpeed + 0.8 * s.speed
                }
            }
        }
        return computedSpeed
    }

    /**
     * 计算传感器 移动距离
     */
    private fun getMoveLengthFromSensor(): Double {
        val sortSensor = sensorGra.getList().toList()
        if (sortSensor.isEmpty()) return 0.0
        var sensorDis = 0.0
        for (i in 1 until sortSensor.size) {
            // Each consecutive pair of samples adds the summed absolute change in gx, gy and gz
            // divided by 2.25. A change of 0.9, 0.9 and 0.45 adds 1, which the final division
            // turns into 0.001.
            sensorDis +=
                (abs(sortSensor[i - 1].gx - sortSensor[i].gx) + abs(sortSensor[i - 1].gy - sortSensor[i].gy) + abs(
                    sortSensor[i - 1].gz - sortSensor[i].gz
                )) / 2.25F * 1.0F
        }
        return sensorDis / 1000F
    }

    /**
     * 获取最新的位置信息：有需要的话先更新一遍
     */
    fun getLocation(): Location {
        // A cached fix is applied only if no fix exists yet or the cached one is not older. The
        // slot is then reset, so the same fix is never applied twice.
        if (cacheLocation.time != 0L && (localLocation.time == 0L || localLocation.time <= cacheLocation.time)) {
            updateLoc(cacheLocation)
            cacheLocation = Location(
                0.0,
                0.0,
                0,
                -1.0,
                arrayOf(arrayOf(0.0, 0.0), arrayOf(0.0, 0.0))
            )
        }
        return localLocation
    }

    /**
     * 计算需要处理加速度值
     */
    fun putSensor(sensor: Map<String, String>) {
        if (!sensor.containsKey("gx") || !sensor.containsKey("gy") || !sensor.containsKey("gz") || !sensor.containsKey(
                "time"
            )
        ) return

        val sensorMap = linkedMapOf<String, String>()

        for ((k, v) in sensor) {
            if ((arrayOf("gx", "gy", "gz", "time").contains(k))) {
                sensorMap[k] = v
            }
        }

        val sensorTimeMl = sensorMap["time"]?.toLong() ?: return
        val sensorNum = sensorGra.isFull()

        // Once ten samples are held, remove is called before the new sample goes in. Unparseable
        // axis values become 0.0.
        if (sensorNum) {
            val speedQueue = sensorGra.remove()
            speedQueue.add(
                Sensor(
                    sensorMap["gx"]?.toDoubleOrNull() ?: 0.0,
                    sensorMap["gy"]?.toDoubleOrNull() ?: 0.0,
                    sensorMap["gz"]?.toDoubleOrNull() ?: 0.0,
                    sensorTimeMl
                )
            )
        } else {
            sensorGra.add(
                Sensor(
                    sensorMap["gx"]?.toDoubleOrNull() ?: 0.0,
                    sensorMap["gy"]?.toDoubleOrNull() ?: 0.0,
                    sensorMap["gz"]?.toDoubleOrNull() ?: 0.0,
                    sensorTimeMl
                )
            )
        }
    }

    /**
     * 通过GPS预测下一个位置
     * @param locationInfo 新位置
     */
    private fun predictGps(locationInfo: Location): Location {
        val predictedCov: Array<Array<Double>> = arrayOf(arrayOf(1.1, 0.0), arrayOf(0.0, 1.1))
        val d = LocationUtils.getTimeDelta(localLocation.time, locationInfo.time) + 0.5
        val speed = (localLocation.speed + locationInfo.speed) / 2
        val course = localLocation.course

        // A negative averaged speed or a negative previous course gives distance 0, so the
        // predicted point stays at the last position.
        val d1 = if (speed < 0 || course < 0) {
            0.0
        } else {
            speed
        }
        val deltaRate = LocationUtils.gpsTimeAttenuation(d)

        // The scale is 1 + (deltaRate - 1) * 8 / e^4, about 1 + 0.147 * (deltaRate - 1). A
        // deltaRate of 2 gives about 1.147, which makes the diagonal roughly 1.26.
        val estGpsCov: Array<Array<Double>> =
            LocationUtils.vectorMultiplyScalar(predictedCov, 1.0 + (deltaRate - 1.0) * 8 / exp(4.0))
        val curtin = LocationUtils.moveCoordinates(localLocation.lat, localLocation.lon, course, (d1 * d / 1000))
        val newLat = curtin[0]
        val newLng = curtin[1]
        val newTime = LocationUtils.addSeconds(localLocation.time, d)
        // The previous covariance is propagated as E * cov * E^T. Position and time move forward,
        // while hAcc, course, speed and locTime are carried over from the last fix.
        val newCov: Array<Array<Double>> =
            LocationUtils.matrixDotProduct(
                LocationUtils.matrixDotProduct(
                    estGpsCov,
                    localLocation.cov
                ),
                LocationUtils.vectorTrans(estGpsCov)
            )
        return Location(
            newLng,
            newLat,
            newTime,
            localLocation.hAcc,
            newCov,
            localLocation.course,
            localLocation.speed,
            localLocation.locTime
        )
    }

    /**
     *  存储位置信息：先更新一遍
     * @param locationInfo 最新位置信息
     */
    @JvmStatic
    fun putLocation(locationInfo: HashMap<String, String>) {
        // Any exception, including one from parsing the map, is swallowed, so a bad fix is simply
        // ignored.
        try {
            val info = LocationUtils.processLocationInfo(locationInfo)
            if (LocationUtils.isInChina(
                    info.lat,
                    info.lon
                ) && AndPermission.hasPermissions(Utils.getApp(), "android.permission.ACCESS_FINE_LOCATION")
            ) {
                // 先检查合理性 0-1000米精度写入
                val accuracy = info.hAcc
                // A fix worse than accuracyThreshold waits in the cache once a fix exists.
                // Accuracy outside (0, 1000) is cached only while both slots are empty.
                if (accuracy < 1000 && accuracy > 0) {
                    // 启动写入并更新
                    if (accuracy > accuracyThreshold && localLocation.time != 0L) {
                        // 精度低于阈值 无法更新数据 本地存储
                        cacheLocation = info
                    } else {
                        // 精度好可以更新数据
                        updateLocSpeed(info)
                        updateLoc(info)
                    }
                } else if (cacheLocation.time == 0L && localLocation.time == 0L) {
                    // 即使精度非常差1000米以上也暂存下来
                    cacheLocation = info
                }
            }
        } catch (_: Exception) {
        }

    }

    /**
     * 更新速度
     * @param locationInfo 最新位置信息
     * @return Unit
     */
    private fun updateLocSpeed(locationInfo: Location) {
        locSpeed.add(Speed(locationInfo.speed, locationInfo.time))
        removeNotValidLocSpeed()
    }

    /**
     * 移除过期的位置
     */
    private fun removeNotValidLocSpeed() {
        if (locSpeed.isEmpty()) return
        // Times are in milliseconds. When the history spans more than 120 seconds, remove is
        // called once per new fix, so trimming happens gradually.
        if ((locSpeed.getList().last().time - locSpeed.getList().first().time) / 1000.0 > 120) {
            locSpeed.remove()
        }
    }

    /**
     *  更新位置信息
     * @param locationInfo
     */
    private fun updateLoc(locationInfo: Location) {
        setSensorMoveDis()
        // The very first fix, or one with accuracy in (0, accuracyThreshold], replaces the
        // position. Any other fix is fused with a prediction.
        if ( localLocation.time == 0L || (locationInfo.hAcc <= accuracyThreshold && locationInfo.hAcc > 0.0)){
            // 上一个位置信息没有或精度足够，则直接更新
            localLocation = locationInfo
        } else {
            // 上一个位置信息有且精度不足，利用传感器纠正位置信息
            localLocation = predictGps(locationInfo)
            // Order matters here: localLocation now holds the prediction, so the distance and the
            // time gap used to scale the fix's covariance are measured from the predicted point.
            locationInfo.cov = setGpsCovByMoveLength(locationInfo)
            localLocation = LocationUtils.updateGps(locationInfo, localLocation)
        }
        // Clearing the samples means the next movement estimate covers only the time since this
        // fix.
        resetSensor()
    }

    /**
     * 设置传感器移动距离
     */
    private fun setSensorMoveDis() {
        val timeInterval = if (sensorGra.getSize() > 0) {
            LocationUtils.getTimeDelta(
                sensorGra.getList().first().time,
                sensorGra.getList().last().time
            )
        } else 0.0
        val gMoveSpeed = if (sensorGra.getSize() > 0) {
            getMoveSpeed(sensorGra.getList().first().time)
        } else 0.0
        // Takes the larger of smoothed speed times the sensor time span and the acceleration-based
        // length. With no samples, both are 0.
        sensorMoveDis = max(timeInterval * gMoveSpeed, (getMoveLengthFromSensor()))
    }

    /**
     * 设置连个坐标间的误差值
     * @param locationInfo 最新的位置信息
     */
    private fun setGpsCovByMoveLength(locationInfo: Location): Array<Array<Double>> {
        val newLocDis = LocationUtils.getDistance(
            listOf(locationInfo.lon, locationInfo.lat),
            listOf(localLocation.lon, localLocation.lat)
        )

        val tDelta = LocationUtils.getTimeDelta(localLocation.time, locationInfo.time) + 0.5
        val estGpsCov: Array<Array<Double>>
        // The closer the GPS jump matches the sensor distance, the smaller the factor applied to
        // the fix's covariance. For example, a mismatch of 8 with a gap under 20 scales it by 0.5,
        // and a gap of 20 or more leaves it unchanged.
        estGpsCov = if (abs(newLocDis - sensorMoveDis) <= 5 && tDelta < 20) {
            LocationUtils.vectorMultiplyScalar(locationInfo.cov, 0.1)
        } else if (abs(newLocDis - sensorMoveDis) <= 10 && tDelta < 20) {
            LocationUtils.vectorMultiplyScalar(locationInfo.cov, 0.5)
        } else if (abs(newLocDis - sensorMoveDis) <= 30 && tDelta < 20) {
            LocationUtils.vectorMultiplyScalar(locationInfo.cov, 1.1)
        } else if (tDelta < 20) {
            LocationUtils.vectorMultiplyScalar(locationInfo.cov, 2.0)
        } else {
            locationInfo.cov
        }
        return estGpsCov
    }

    /**
     * 重置传感器
     */
    fun resetSensor() {
        sensorGra.clear()
    }

    /**
     * Takes an android fix's float accuracy, bearing and speed.
     */
    fun updateAndCorrectLocation(lon: Double, lat: Double, hAcc: Float, course: Float, speed: Float, time: Long): Location =
        updateAndCorrectLocation(lon, lat, hAcc.toDouble(), course.toDouble(), speed.toDouble(), time)

    fun updateAndCorrectLocation(lon: Double, lat: Double, hAcc: Float, course: Int, speed: Float, time: Long): Location =
        updateAndCorrectLocation(lon, lat, hAcc.toDouble(), course.toDouble(), speed.toDouble(), time)

    /**
     * 更新并且纠正位置
     */
    fun updateAndCorrectLocation(
        lon: Double,
        lat: Double,
        hAcc: Double,
        course: Double,
        speed: Double,
        time: Long
    ): Location {
        // The time serves as both the fix time and locTime, and the covariance is derived from
        // hAcc.
        val location = Location(
            lon,
            lat,
            time,
            hAcc,
            LocationUtils.gpsCov(hAcc),
            course,
            speed,
            time
        )
        val inChina = LocationUtils.isInChina(location.lat, location.lon)
        val hasPermission = try {
            AndPermission.hasPermissions(Utils.getApp(), "android.permission.ACCESS_FINE_LOCATION")
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        val needChange = inChina && hasPermission
        if (needChange) {
            // Unlike putLocation, this path skips the accuracy range check and the speed history.
            updateLoc(location)
            val loc = this.getLocation()
            // getLocation may also apply a cached fix. If the result lies outside China, the raw
            // fix is returned instead.
            return if (LocationUtils.isInChina(loc.lat, loc.lon)) {
                loc
            } else {
                location
            }
        }
        return location
    }
}

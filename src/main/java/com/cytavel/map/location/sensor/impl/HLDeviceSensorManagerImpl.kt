/*
 * Collects accelerometer, gyroscope, gravity, magnetic and pressure readings through one
 * SensorEventListener and keeps the latest reading of each. On every location fix,
 * updateLocationUserFeatures pairs a snapshot of those readings with the fix and stores both in
 * bounded queues. onSensorChanged also derives a compass heading from accelerometer and magnetic
 * data, and forwards gravity samples to HLMLCPositionUpdate when the A/B switch is on.
 * getSemanticsInfo serialises only the latest pair to JSON, while getSemanticsInfoList serialises
 * the queued history and then clears the shared holder. Sensors are registered by initialize or
 * lazily by the first getSemantics call, and stop unregisters them and re-arms that lazy start.
 */
package com.cytavel.map.location.sensor.impl

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.amap.api.location.AMapLocation
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.map.location.correction.HLMLCPositionUpdate
import com.cytavel.map.location.correction.inter.ArrayQueue
import com.cytavel.map.location.sensor.HLSensorManager
import com.cytavel.map.location.sensor.SensorAbUtils
import com.cytavel.mapbundle.DeviceSensorHeightModel
import com.cytavel.mapbundle.DeviceSensorModel
import com.cytavel.map.location.sensor.model.HLDeviceSensor
import com.cytavel.map.location.sensor.model.HLLocationUserFeature
import com.cytavel.mapbundle.LocationFeature
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class HLDeviceSensorManagerImpl : HLSensorManager(), SensorEventListener {
    /**
     * Holder serialised by getSemanticsInfoList; updateLocationUserFeatures sets both of its lists
     * and getSemanticsInfoList nulls them after each read.
     */
    private var locationUserFeature = HLLocationUserFeature()
    /**
     * These are only initial capacities: initContainerData replaces both queues using locSizeMax
     * and sensorMax, so after start-up the sensor queue holds 3, not 5.
     */
    private var mLocationFeatureList = ArrayQueue<LocationFeature>(5)
    private var mHLDeviceSensorList = ArrayQueue<HLDeviceSensor>(5)
    /**
     * Latest reading of each sensor type, overwritten on each accepted event and copied into a
     * snapshot per location fix; each stays null until the first event of its type.
     */
    private var mAcceleration: DeviceSensorModel? = null
    private var mMagentic: DeviceSensorModel? = null
    private var mGravity: DeviceSensorModel? = null
    private var mRotation: DeviceSensorModel? = null
    private var mRAltitude: DeviceSensorHeightModel? = null
    var appContext: Context? = null
    private var mSensorManager: SensorManager? = null
    private var orientationSensor: Sensor? = null
    private var gyroscopeSensor: Sensor? = null
    private var gravitysensor: Sensor? = null
    private var magneticSensor: Sensor? = null
    private var accelerationSensor: Sensor? = null
    /**
     * Clones of the latest magnetic (mvalues) and accelerometer (gvalues) vectors; the heading is
     * computed only once both are non-null.
     */
    var mvalues : FloatArray? = null
    var gvalues : FloatArray? = null
    /**
     * When false, updateLocationUserFeatures returns at once and the getSemantics calls never
     * register sensors.
     */
    var isOpenCollection = true
    /**
     * Cleared by the first getSemanticsInfo or getSemanticsInfoList call even when appContext is
     * null, so no later call retries the start; only stop sets it back.
     */
    var isFristUseSemantics = true
    var locSizeMax = 5
    var sensorMax = 3
    /**
     * Rate hint passed to every registerListener call.
     */
    var accelerometerUpdateInterval = SensorManager.SENSOR_DELAY_NORMAL
    private var TAG: String? = "HLMDeviceSensorManager"
    var mLastDeviceSensor: HLDeviceSensor = HLDeviceSensor()
    private var mLastLocationFeature: LocationFeature = LocationFeature()
    private var lastSensorChangeTime: Long = 0 // 上一次传感器变化的时间戳
    /**
     * Scratch 3x3 rotation and inclination matrices, reused by getRotationMatrix on each heading
     * update.
     */
    var R = FloatArray(9)
    var I = FloatArray(9)
    /**
     * Heading in degrees in the range [0, 360), kept as a string; it stays "-1" until
     * accelerometer and magnetic vectors both exist.
     */
    var lastHeading: String = "-1"
    /**
     * Last accuracy reported for any sensor; it is stamped on every sensor model, whichever sensor
     * the report came from.
     */
    var sensorAccuracy: String = "-1"
    /**
     * Receives azimuth, pitch and roll in radians from getOrientation; only index 0 is read.
     */
    var myValues = FloatArray(3)

    /**
     * Recreates both queues and discards any history, so changes to locSizeMax or sensorMax take
     * effect only on the next start.
     */
    private fun initContainerData() {
        mLocationFeatureList = ArrayQueue(locSizeMax)
        mHLDeviceSensorList = ArrayQueue(sensorMax)
    }


    /**
     * orientationSensor holds the accelerometer and accelerationSensor the pressure sensor,
     * matching the branches in onSensorChanged; all five registrations share this one listener.
     */
    private fun initSensorManager(context: Context) {
        mSensorManager =
            context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        orientationSensor =
            mSensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        gyroscopeSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        gravitysensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_GRAVITY)
        magneticSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        accelerationSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_PRESSURE)

        mSensorManager?.registerListener(
            this, orientationSensor,
            accelerometerUpdateInterval
        )

        mSensorManager?.registerListener(
            this, gyroscopeSensor,
            accelerometerUpdateInterval
        )

        mSensorManager?.registerListener(
            this, gravitysensor,
            accelerometerUpdateInterval
        )
        mSensorManager?.registerListener(
            this, magneticSensor,
            accelerometerUpdateInterval
        )
        mSensorManager?.registerListener(
            this, accelerationSensor, accelerometerUpdateInterval
        )
    }

    /**
     * Starts collection lazily on the first call, then returns single-element lists with only the
     * newest sensor snapshot and location feature; before any fix both are freshly constructed
     * defaults.
     */
    override fun getSemanticsInfo(): String? {
        if (isFristUseSemantics) {
            isFristUseSemantics = false
            if (isOpenCollection) {
                appContext?.let {
                    initContainerData()
                    initSensorManager(it)
                }
            }
        }
        val obj = HLLocationUserFeature()
        obj.deviceSensor = CopyOnWriteArrayList<HLDeviceSensor>().apply {
            add(mLastDeviceSensor)
        }

        obj.locFeature = CopyOnWriteArrayList<LocationFeature>().apply {
            add(mLastLocationFeature)
        }
        return GsonUtils.toJson(obj)
    }

    override fun getSemanticsInfoList(): String? {
        if (isFristUseSemantics) {
            isFristUseSemantics = false
            if (isOpenCollection) {
                appContext?.let {
                    initContainerData()
                    initSensorManager(it)
                }
            }
        }


        return try {
            // Serialises a copy, then nulls both lists so the next read omits them unless
            // updateLocationUserFeatures runs in between; any exception gives an empty result.
            val str: String? = GsonUtils.toJson(locationUserFeature.copy())
            locationUserFeature.deviceSensor = null
            locationUserFeature.locFeature = null
            str
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }


    /**
     * Eager start that ignores isOpenCollection and leaves isFristUseSemantics set, so a later
     * first getSemantics call runs the container reset and registration again.
     */
    override fun initialize() {
        appContext = Utils.getApp()
        initContainerData()
        initSensorManager(appContext!!)
    }

    /**
     * Records only the accuracy level; the sensor argument is ignored.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        sensorAccuracy = accuracy.toString()
    }

    override fun onSensorChanged(event: SensorEvent?) {
        val values = event!!.values
        // 如果当前时间与上一次更新时间之间的间隔小于 1000 毫秒，则退出方法
        if (System.currentTimeMillis() - lastSensorChangeTime < 1000L) {
            return
        }
        // 更新上一次更新时间
        lastSensorChangeTime = System.currentTimeMillis()
        val mSensor = event.sensor
        when (mSensor?.type) {
            Sensor.TYPE_ACCELEROMETER -> {
                val accelerometerModel = DeviceSensorModel()
                accelerometerModel.x = values[0].toString()
                accelerometerModel.y = values[1].toString()
                accelerometerModel.z = values[2].toString()
                accelerometerModel.t = System.currentTimeMillis().toString()
                accelerometerModel.acc = sensorAccuracy
                mAcceleration = accelerometerModel
                // Cloned so that later events cannot change the stored vector.
                gvalues = values.clone()
                if (mvalues!=null) {
                    // 由加速度和磁场数据计算方位角
                    SensorManager.getRotationMatrix(R, I, gvalues, mvalues)
                    SensorManager.getOrientation(R, myValues)
                    var azimuth =
                        Math.toDegrees(myValues[0].toDouble()) //这里我们取到的是绕Z轴旋转的度数。
                    // Maps the (-180, 180] degree range onto [0, 360): for example, -90 becomes
                    // 270 and 45 stays 45.
                    azimuth = if (azimuth < 0) {
                        360 - Math.abs(azimuth)
                    } else {
                        azimuth
                    }
                    lastHeading = azimuth.toString()
                }
            }

            Sensor.TYPE_GYROSCOPE -> {
                val gyroscopeModel = DeviceSensorModel()
                gyroscopeModel.x = values[0].toString()
                gyroscopeModel.y = values[1].toString()
                gyroscopeModel.z = values[2].toString()
                gyroscopeModel.t = System.currentTimeMillis().toString()
                gyroscopeModel.acc = sensorAccuracy
                mRotation = gyroscopeModel
            }

            Sensor.TYPE_GRAVITY -> {
                val gravitysensorModel = DeviceSensorModel()
                gravitysensorModel.x = values[0].toString()
                gravitysensorModel.y = values[1].toString()
                gravitysensorModel.z = values[2].toString()
                gravitysensorModel.t = System.currentTimeMillis().toString()
                gravitysensorModel.acc = sensorAccuracy
                // Gravity samples are forwarded only when a context exists and the cached A/B
                // switch is on; the first such check performs the A/B lookup.
                if (appContext != null && SensorAbUtils.correctionUserSensor(appContext!!)) {
                    HLMLCPositionUpdate.putSensor(
                        mapOf(
                            "gx" to gravitysensorModel.x,
                            "gy" to gravitysensorModel.y,
                            "gz" to gravitysensorModel.z,
                            "time" to gravitysensorModel.t
                        )
                    )
                }
                mGravity = gravitysensorModel
            }

            Sensor.TYPE_MAGNETIC_FIELD -> {
                // Stored before the heading step, so the heading uses this event's magnetic vector
                // with the last accelerometer vector.
                mvalues = values.clone()
                val magneticSensorModel = DeviceSensorModel()
                magneticSensorModel.x = values[0].toString()
                magneticSensorModel.y = values[1].toString()
                magneticSensorModel.z = values[2].toString()
                magneticSensorModel.t = System.currentTimeMillis().toString()
                magneticSensorModel.acc = sensorAccuracy
                mMagentic = magneticSensorModel
                if (gvalues!=null) {
                    // 由加速度和磁场数据计算方位角
                    SensorManager.getRotationMatrix(R, I, gvalues, mvalues)
                    SensorManager.getOrientation(R, myValues)
                    var azimuth =
                        Math.toDegrees(myValues[0].toDouble()) //这里我们取到的是绕Z轴旋转的度数。
                    // Same normalisation as in the accelerometer branch; keep both in step so
                    // lastHeading has a single range.
                    azimuth = if (azimuth < 0) {
                        360 - Math.abs(azimuth)
                    } else {
                        azimuth
                    }
                    lastHeading = azimuth.toString()
                }
            }


            Sensor.TYPE_PRESSURE -> {
                try {
                    val model = DeviceSensorHeightModel()
                    // Formats with US symbols so the two-decimal string parses back with a dot
                    // separator.
                    val decimalFormat = DecimalFormat("0.00", DecimalFormatSymbols(Locale.US))
                    decimalFormat.roundingMode
                    val p0 = decimalFormat.format(values[0])
                    // Worked case: p0 = 1013.25 gives a ratio of 1, so height is 0, and lower
                    // pressure gives a positive height. Format or parse failures are swallowed and
                    // leave mRAltitude unchanged.
                    val height = 44330000 * (1 - Math.pow(p0.toDouble() / 1013.25, 1 / 5255.0))
                    model.v = height.toString()
                    model.t = System.currentTimeMillis().toString()
                    model.acc = sensorAccuracy
                    mRAltitude = model
                } catch (e: Exception) {
                }
            }

            else -> {}
        }
    }

    /**
     * Unregisters this listener from every sensor and re-arms the lazy start; stored readings,
     * queues and lastHeading keep their last values.
     */
    override fun stop() {
        mSensorManager?.unregisterListener(this)
        orientationSensor = null
        gyroscopeSensor = null
        gravitysensor = null
        magneticSensor = null
        isFristUseSemantics = true
    }

    override fun updateLocationUserFeatures(aMapLocation: AMapLocation) {
        if (!isOpenCollection) {
            return
        }
        // One timestamp for the whole fix; every sensor copy below is restamped with it, so all
        // parts of a snapshot share the fix time.
        val t = System.currentTimeMillis().toString()
        val obj = LocationFeature()
        obj.acc = aMapLocation.accuracy.toString()
        obj.altitude = aMapLocation.altitude.toString()
        obj.speed = aMapLocation.speed
        obj.description = aMapLocation.description
        obj.t = t
        obj.bearing = aMapLocation.bearing.toString()
        obj.gpsAcc = aMapLocation.gpsAccuracyStatus
        obj.lat = aMapLocation.latitude
        obj.lon = aMapLocation.longitude
        // Heading from the device sensors, kept apart from the fix's own bearing.
        obj.heading = lastHeading
        obj.conScenario = aMapLocation.conScenario
        obj.coordType = aMapLocation.coordType
        mLastLocationFeature = obj
        // When isFull() reports true, remove() is called first and the feature is added to the
        // queue it returns; getList() then republishes the queue into the holder.
        if (mLocationFeatureList.isFull()) {
            mLocationFeatureList.remove().add(mLastLocationFeature)
        } else if (!mLocationFeatureList.isFull()) {
            mLocationFeatureList.add(mLastLocationFeature)
        }
        locationUserFeature.locFeature = mLocationFeatureList.getList()

        // A sensor that has not yet had an accepted event leaves its field in this snapshot unset.
        val mHLDeviceSensor = HLDeviceSensor()
        if (mRotation != null) {
            mHLDeviceSensor.rotation = mRotation!!.copy(t = t)
        }
        if (mAcceleration != null) {
            mHLDeviceSensor.acceleration = mAcceleration!!.copy(t = t)
        }
        if (mGravity != null) {
            mHLDeviceSensor.gravity = mGravity!!.copy(t = t)
        }
        if (mMagentic != null) {
            mHLDeviceSensor.magentic = mMagentic!!.copy(t = t)
        }
        if (mRAltitude != null) {
            mHLDeviceSensor.rAltitude = mRAltitude!!.copy(t = t)
        }
        mLastDeviceSensor = mHLDeviceSensor
        if (mHLDeviceSensorList.isFull()) {
            mHLDeviceSensorList.remove().add(mLastDeviceSensor)
        } else {
            mHLDeviceSensorList.add(mLastDeviceSensor)
        }

        // Reassigning here restores the list even after getSemanticsInfoList has nulled it.
        locationUserFeature.deviceSensor = mHLDeviceSensorList.getList()
    }
}

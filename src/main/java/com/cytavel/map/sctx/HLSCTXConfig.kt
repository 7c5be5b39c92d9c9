/*
 * Keeps process-wide settings for the SCTX feature on the driver and passenger sides, in mutable
 * fields of a singleton object. initDriverConfig and initPaxConfig fill these fields from A/B test
 * callbacks and the config center, so the plain getters return the defaults below until those
 * callbacks have run. Methods that take a Context instead query an experiment on each call and
 * parse one numeric arg, falling back to a default when the args, the key or the number is
 * missing. Arguments given in seconds are multiplied by 1000 before they are stored or returned.
 */
package com.cytavel.map.sctx

import android.content.Context
import android.text.TextUtils
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.mapbundle.LocationManager

object HLSCTXConfig {
    private var isPaxOpen = false
    private var fixEnabled = false
    private var isDriverOpen = false
    private var sctxEnabled = false
    private var deviationDistance = 100
    /**
     * Held in milliseconds: initDriverConfig stores the upload_location_interval arg here, so an
     * arg of 3 becomes 3000.
     */
    private var pollingInterval = 2000
    /**
     * Set by initPaxConfig from the config-center value under KEY_AMAP_ERROR_TIMES, not from an
     * interval key.
     */
    private var uploadInterval = 3
    private var trafficUpdate = true
    /**
     * Held in milliseconds; initPaxConfig sets it from the per-city timeInterval arg.
     */
    private var timeInterval: Long = 3000

    /**
     * Prefers cityCode4 and falls back to the reverse-geocode city code only when the first is
     * null or empty; the fallback is returned unchecked.
     */
    private val cityCode: String
        get() {
            var cityCode = LocationManager.getInstance().cityCode4
            if (TextUtils.isEmpty(cityCode)) {
                cityCode = LocationManager.getInstance().regeocodeCityCode
            }
            return cityCode
        }

    fun getDeviationDistance(): Int {
        return deviationDistance
    }

    fun setDeviationDistance(deviationDistance: Int) {
        HLSCTXConfig.deviationDistance = deviationDistance
    }

    fun setTimeInterval(timeInterval: Long) {
        HLSCTXConfig.timeInterval = timeInterval
    }

    fun setDriverTrafficUpdate(update: Boolean) {
        trafficUpdate = update
    }

    fun isUsePolling(context: Context): Boolean {
        var isUse = 0
        val abResult = CytaVelAbTest.getInstance()
            .getAbTestResult(
                context,
                "202302231727447237",
                "202302231727456197"
            ).versionArgs
        // Only a usePolling value of exactly 1 turns polling on; a missing or unparsable value
        // counts as 0.
        if (abResult != null) {
            isUse = abResult["usePolling"]?.toIntOrNull() ?: 0
        }
        return isUse == 1
    }

    fun getPollingInterval(): Int {
        return pollingInterval
    }

    /**
     * Reads the shared SCTX experiment on each call and does not touch the stored fields. The arg
     * is in seconds with a default of 3, so "5" returns 5000.
     */
    fun getUploadLocationInterval(context: Context): Int {
        val abResult = CytaVelAbTest.getInstance()
            .getAbTestResult(
                context,
                HLSCTXConstant.SCTX_AB_GROUP_ID,
                HLSCTXConstant.SCTX_AB_TEST_ID
            ).versionArgs
        var interval = 3
        if (abResult != null) {
            interval = abResult["upload_location_interval"]?.toIntOrNull() ?: 3
        }
        return interval * 1000
    }

    fun setPaxOpen(isOpen: Boolean) {
        isPaxOpen = isOpen
    }

    fun setPollingInterval(pollingInterval: Int) {
        HLSCTXConfig.pollingInterval = pollingInterval
    }

    fun getUploadInterval(): Int {
        return uploadInterval
    }

    /**
     * Uses the same experiment as getUploadLocationInterval but returns the deviation_distance arg
     * unscaled, 100 by default; unlike the no-arg overload it ignores the stored field.
     */
    fun getDeviationDistance(context: Context): Int {
        val abResult = CytaVelAbTest.getInstance()
            .getAbTestResult(
                context,
                HLSCTXConstant.SCTX_AB_GROUP_ID,
                HLSCTXConstant.SCTX_AB_TEST_ID
            ).versionArgs
        var interval = 100
        if (abResult != null) {
            interval = abResult["deviation_distance"]?.toIntOrNull() ?: 100
        }
        return interval
    }

    fun setDriverOpen(isOpen: Boolean) {
        isDriverOpen = isOpen
    }

    fun setUploadInterval(uploadInterval: Int) {
        HLSCTXConfig.uploadInterval = uploadInterval
    }

    fun isDriverTrafficUpdate(): Boolean {
        return trafficUpdate
    }

    /**
     * Returns true only when sctx_type parses to 1.
     */
    fun getSctxType(context: Context): Boolean {
        var type = 0
        val abResult = CytaVelAbTest.getInstance()
            .getAbTestResult(
                context,
                "202204230944476958",
                "202204230944481514"
            ).versionArgs
        if (abResult != null) {
            type = abResult["sctx_type"]?.toIntOrNull() ?: 0
        }
        return type == 1
    }

    fun setFixEnable(enable: Boolean) {
        fixEnabled = enable
    }

    fun getTimeInterval(): Long {
        return timeInterval
    }

    fun setSctxEnable(enable: Boolean) {
        sctxEnabled = enable
    }

    fun isOpen(): Boolean {
        return isPaxOpen
    }

    fun isDriverOpen(): Boolean {
        return isDriverOpen
    }

    fun isFixEnable(): Boolean {
        return fixEnabled
    }

    /**
     * Whether the passenger's map counts down the traffic lights ahead; on unless the config
     * center turns it off.
     */
    fun isCountdownEnabled(context: Context): Boolean =
        ConfigCenterManager.getInstance().getModuleConfig("Platform")
            .getValue("sctx_pax_light_countdown", true)

    fun isSctxEnable(): Boolean {
        return sctxEnabled
    }

    fun initDriverConfig() {
        try {
            // Inside the callback, upload_location_interval seconds become pollingInterval
            // milliseconds and deviation_distance becomes the stored distance; each falls back to
            // its default when absent.
            CytaVelAbTest.getInstance().getAbTestResult(
                HLSCTXConstant.SCTX_AB_GROUP_ID,
                HLSCTXConstant.SCTX_AB_TEST_ID
            ) {
                var interval = 3
                if (it.versionArgs != null) {
                    interval = it.versionArgs?.get("upload_location_interval")?.toIntOrNull()
                        ?: 3
                }
                setPollingInterval(interval * 1000)
                var distance = 100
                if (it.versionArgs != null) {
                    distance = it.versionArgs?.get("deviation_distance")?.toIntOrNull() ?: 100
                }
                setDeviationDistance(distance)
            }

            CytaVelAbTest.getInstance().getAbTestResult("202203181011345673", "202203181011326178") {
                var isOpen = 0
                if (it.versionArgs != null) {
                    isOpen = it.versionArgs?.get("isOpen")?.toIntOrNull() ?: 0
                }
                setDriverOpen(isOpen == 1)
            }

            // Traffic updates stay on when the Platform module has no such key.
            trafficUpdate =
                ConfigCenterManager.getInstance().getModuleConfig("Platform")
                    .getValue("sctx_driver_update_traffic", true)
        } catch (e: java.lang.Exception) {
            // Exceptions are only printed, so a failure partway leaves the later fields at their
            // earlier values.
            e.printStackTrace()
        }
    }

    fun initPaxConfig() {
        try {
            // An empty string is skipped. A non-numeric value makes toInt throw, and the catch
            // below absorbs it, which also skips the three A/B queries that follow.
            ConfigCenterManager.getInstance().getModuleConfig("Platform").getString(
                HLSCTXConstant.KEY_AMAP_ERROR_TIMES,
                ""
            )?.let {
                if (it.isNotEmpty())
                    setUploadInterval(it.toInt())
            }

            // This experiment is bucketed by the current city code. Its timeInterval arg is in
            // seconds, default 3, and is stored as milliseconds.
            CytaVelAbTest.getInstance().getAbTestResult(
                "202204011055038182",
                "202204011055020623",
                customArgsMap = hashMapOf("CityCode" to cityCode)
            ) {
                var interval: Long = 3
                if (it.versionArgs != null) {
                    interval = it.versionArgs?.get("timeInterval")?.toLongOrNull() ?: 3
                }
                setTimeInterval(interval * 1000)
            }

            CytaVelAbTest.getInstance().getAbTestResult(
                "202202281109145585",
                "202202281109154870"
            ) {
                var isOpen = 0
                if (it.versionArgs != null) {
                    isOpen = it.versionArgs?.get("isOpen")?.toIntOrNull() ?: 0
                }
                setPaxOpen(isOpen == 1)
            }

            // An isFix value of 1 enables the fix flag; any other value disables it.
            CytaVelAbTest.getInstance().getAbTestResult(
                "202205091029227759",
                "202205091029211472"
            ) {
                var isFix = 0
                if (it.versionArgs != null) {
                    isFix = it.versionArgs?.get("isFix")?.toIntOrNull() ?: 0
                }
                setFixEnable(isFix == 1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}

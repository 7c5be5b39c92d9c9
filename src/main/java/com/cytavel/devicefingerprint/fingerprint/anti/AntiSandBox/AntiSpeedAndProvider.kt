/*
 * Reports whether the device's location comes from a mock provider, using a single fix passed to
 * onSuccess as MOCK_LOCATION or REAL_LOCATION. Callers get the singleton through getInstance and
 * must call initLocationManager before locate, or startLocating fails with ERROR. locate checks
 * permissions and requests them if missing. startLocating then clears any earlier listener,
 * answers at once from the last known GPS location if one exists, and otherwise registers for
 * updates on the main thread. The listener reports the first fix and unregisters itself through
 * stopLocating, which clears the shared locationListener and locationReceived state.
 */
package com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.cytavel.devicefingerprint.fingerprint.anti.constant.LocationConst.ERROR
import com.cytavel.devicefingerprint.fingerprint.anti.constant.LocationConst.MOCK_LOCATION
import com.cytavel.devicefingerprint.fingerprint.anti.constant.LocationConst.PERMISSION_DENIED
import com.cytavel.devicefingerprint.fingerprint.anti.constant.LocationConst.REAL_LOCATION
import com.cytavel.devicefingerprint.fingerprint.anti.util.PermissionConstants
import com.blankj.utilcode.util.PermissionUtils

/**
 * The lint warning is suppressed because the singleton keeps a Context in a static field.
 */
@SuppressLint("StaticFieldLeak")
class AntiSpeedAndProvider private constructor(private val context: Context?) {

    companion object {
        @Volatile
        private var instance: AntiSpeedAndProvider? = null
        /**
         * Double-checked locking on the volatile instance; the context is used only by the first
         * call, and later calls ignore their argument.
         */
        fun getInstance(context: Context?): AntiSpeedAndProvider {
            return instance ?: synchronized(AntiSpeedAndProvider::class.java) {
                instance ?: AntiSpeedAndProvider(context).also { instance = it }
            }
        }
    }

    private var locationManager: LocationManager? = null
    private var locationListener: LocationListener? = null
    @Volatile
    private var locationReceived = false // 标记是否收到定位结果

    fun initLocationManager() {
        try {
            // A null context makes the cast of null to a non-null LocationManager throw, which is
            // caught here, so locationManager stays null.
            locationManager = context?.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 定位
     * */
    fun locate(onSuccess: (code: Int) -> Unit, onFail: (code: Int, msg: String) -> Unit) {
        val locationPermissions =
            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // isGranted needs every listed permission; if either is missing, the request flow runs
        // instead.
        if (PermissionUtils.isGranted(*locationPermissions)) {
            startLocating(onSuccess, onFail)
        } else {
            requestPermissionThenLocate(onSuccess, onFail)
        }
    }


    /**
     * 开始定位
     * */
    private fun startLocating(onSuccess: (code: Int) -> Unit, onFail: (code: Int, msg: String) -> Unit) {
        try {
            // stopLocating sets the listener to null, so the null check below normally builds a
            // fresh listener bound to this call's callbacks.
            stopLocating() // 先移除之前的监听，避免冗余
            locationReceived = false
            val manager = locationManager ?: run {
                onFail(ERROR, "Location manager is null")
                return
            }
            // getBestProvider only considers enabled providers here; a null result, an empty name
            // or the passive provider falls back to the network provider.
            val provider = manager.getBestProvider(createCriteria(), true)
                ?.takeIf { it.isNotEmpty() && it != LocationManager.PASSIVE_PROVIDER }
                ?: LocationManager.NETWORK_PROVIDER
            if (locationListener == null) {
                locationListener = createLocationListener(onSuccess, onFail)
            }

            // 先检查 GPS 最后已知位置
            if (!locationReceived) {
                // The cached GPS fix is checked whatever provider was chosen; if one exists, the
                // result is reported once and no updates are requested.
                manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)?.let { location ->
                    if (location.isFromMockProvider) {
                        onSuccess(MOCK_LOCATION)
                    } else {
                        onSuccess(REAL_LOCATION)
                    }
                    stopLocating() // 有定位结果后移除监听
                    return
                }
            }

            // post 到主线程执行 requestLocationUpdates
            val mainHandler = Handler(Looper.getMainLooper())
            // requestLocationUpdates without an explicit Looper needs one on the calling thread,
            // so it is posted to the main looper, where listener callbacks then arrive.
            mainHandler.post {
                requestUpdates(provider, onFail)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // onFail is called only when the exception carries a non-null message.
            e.message?.let { onFail(ERROR, it) }
        }
    }

    /**
     * 请求权限并继续执行定位
     * */
    private fun requestPermissionThenLocate(onSuccess: (code: Int) -> Unit, onFail: (code: Int, msg: String) -> Unit) {
        // The location group resolves to the same fine and coarse permissions that locate checks.
        PermissionUtils.permission(*PermissionConstants.getPermissions(PermissionConstants.GROUP_LOCATION))
            .callback(object : PermissionUtils.SimpleCallback {
                override fun onGranted() {
                    startLocating(onSuccess, onFail)
                }

                override fun onDenied() {
                    onFail(PERMISSION_DENIED, "位置权限被拒绝")
                }
            }).request()
    }

    /**
     * 创建criteria
     * */
    private fun createCriteria(): Criteria {
        // Fine accuracy together with the high power requirement steers getBestProvider toward GPS
        // when it is enabled.
        return Criteria().apply {
            accuracy = Criteria.ACCURACY_FINE
            isAltitudeRequired = false
            isBearingRequired = false
            isCostAllowed = true
            powerRequirement = Criteria.POWER_HIGH
            isSpeedRequired = false
        }
    }

    /**
     * 创建location listener
     * */
    private fun createLocationListener(
        onSuccess: (code: Int) -> Unit,
        onFail: (code: Int, msg: String) -> Unit
    ): LocationListener? {
        return try {
            object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    locationReceived = true
                    if (location.isFromMockProvider) {
                        onSuccess(MOCK_LOCATION)
                    } else {
                        onSuccess(REAL_LOCATION)
                    }
                    // Removing the listener after the first fix means onSuccess runs once per
                    // registration.
                    stopLocating() // 定位完成后移除监听
                }

                override fun onProviderDisabled(provider: String) {}
                override fun onProviderEnabled(provider: String) {}
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
            e.message?.let { onFail(ERROR, it) }
            null
        }
    }

    /**
     * 请求location更新
     * */
    private fun requestUpdates(provider: String, onFail: (code: Int, msg: String) -> Unit) {
        try {
            // Updates at most every 50 ms and 100 m; if the listener is null by this time, the !!
            // throws and the generic catch reports it through onFail.
            locationManager?.requestLocationUpdates(provider, 50, 100f, locationListener!!)
        } catch (e: SecurityException) {
            onFail(ERROR, "Permission denied for location updates")
        } catch (e: IllegalArgumentException) {
            onFail(ERROR, "Invalid provider: $provider")
        } catch (e: Exception) {
            onFail(ERROR, "Failed to request location updates: ${e.message}")
        }
    }

    /**
     * 停止定位
     * */
    fun stopLocating() {
        try {
            // Unregisters and resets state only when both the manager and the listener exist;
            // otherwise the call does nothing.
            locationManager?.let { manager ->
                locationListener?.let { listener ->
                    manager.removeUpdates(listener)
                    locationListener = null
                    locationReceived = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

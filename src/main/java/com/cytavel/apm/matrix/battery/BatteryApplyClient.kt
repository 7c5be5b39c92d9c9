/*
 * Tracks whether a wake lock, location updates or an alarm are active by handing a listener to
 * ProxyHook for the "mService" field of the power, location and alarm services. Each listener
 * matches start and stop method names, flips one boolean flag and passes the new state to the
 * caller's callback. A hook failure is stored as "hook_forbid" in SpHandler. getNetFlow separately
 * reports the app's network traffic, never below zero.
 */
package com.cytavel.apm.matrix.battery

import android.annotation.SuppressLint
import android.content.Context

import java.lang.reflect.Method

class BatteryApplyClient(context: Context) {

    var context: Context = context

    /**
     * Set on acquireWakeLock and cleared on releaseWakeLock by the hook; public, so callers can
     * read or reset it.
     */
    var wakelockStatus: Boolean = false
    var alarmSetStatus: Boolean = false
    var locationWorking: Boolean = false
    /**
     * Lazy, so SpHandler is only built when a hook reports an exception.
     */
    private val sp: SpHandler by lazy { SpHandler(this.context) }

    fun hookWakeLock(callback: ((Boolean) -> Unit)?) {
        try {
            @SuppressLint("WrongConstant") val wakeLockManagerService =
                context.applicationContext.getSystemService(Context.POWER_SERVICE)
            ProxyHook.hook(wakeLockManagerService, "mService", object :
                ProxyHook.MethodCalledListener {
                override fun hookException(throwable: Exception) {
                    // Records that hooking failed; exceptions thrown by the hook call itself are
                    // caught and printed below instead.
                    sp.put("hook_forbid", true)
                }

                override fun handleMethod(proxy: Any?, method: Method?, args: Array<Any>?): Boolean {
                    val methodName = method?.name ?: ""
                    // A null method yields an empty name, which is ignored.
                    if (methodName.isEmpty()) return false
                    when (methodName) {
                        "acquireWakeLock" -> {
                            // Repeats are dropped rather than counted: acquire, acquire, release
                            // gives callbacks true then false, leaving the flag false although one
                            // acquire had no matching release.
                            if (wakelockStatus) return false
                            wakelockStatus = true
                            // invoke returns Unit, which is never null, so the elvis branch only
                            // runs for a null callback; the flag has already changed either way.
                            callback?.invoke(true) ?: return false
                        }
                        "releaseWakeLock" -> {
                            if (!wakelockStatus) return false
                            wakelockStatus = false
                            callback?.invoke(false) ?: return false
                        }
                        else -> {
                            return false
                        }
                    }
                    // Every path in this listener returns false, whether or not the name matched.
                    return false
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hookLocationManager(callback: ((Boolean) -> Unit)?) {
        try {
            @SuppressLint("WrongConstant") val locationManager =
                context.applicationContext.getSystemService(Context.LOCATION_SERVICE)
            ProxyHook.hook(locationManager, "mService", object :
                ProxyHook.MethodCalledListener {
                override fun hookException(throwable: Exception) {
                    sp.put("hook_forbid", true)
                }

                override fun handleMethod(proxy: Any?, method: Method?, args: Array<Any>?): Boolean {
                    val methodName = method?.name ?: ""
                    if (methodName.isEmpty()) return false
                    when (methodName) {
                        "requestLocationUpdates" -> {
                            // Same start/stop pairing as the wake lock hook: the first
                            // requestLocationUpdates sets the flag and reports true, and
                            // removeUpdates reports false only if it was set.
                            if (locationWorking) return false
                            locationWorking = true
                            callback?.invoke(true) ?: return false
                        }
                        "removeUpdates" -> {
                            if (!locationWorking) return false
                            locationWorking = false
                            callback?.invoke(false) ?: return false
                        }
                        else -> {
                            return false
                        }
                    }
                    return false
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hookAlarmManager(callback: ((Boolean) -> Unit)?) {
        try {
            @SuppressLint("WrongConstant") val alarmManager =
                context.applicationContext.getSystemService(Context.ALARM_SERVICE)
            ProxyHook.hook(alarmManager, "mService", object :
                ProxyHook.MethodCalledListener {
                override fun hookException(throwable: Exception) {
                    sp.put("hook_forbid", true)
                }

                override fun handleMethod(proxy: Any?, method: Method?, args: Array<Any>?): Boolean {
                    val methodName = method?.name ?: ""
                    if (methodName.isEmpty()) return false
                    when (methodName) {
                        "set" -> {
                            // Only the first set call while no alarm is tracked reports true; the
                            // next remove clears it and reports false.
                            if (alarmSetStatus) return false
                            alarmSetStatus = true
                            callback?.invoke(true) ?: return false
                        }
                        "remove" -> {
                            if (!alarmSetStatus) return false
                            alarmSetStatus = false
                            callback?.invoke(false) ?: return false
                        }
                        else -> {
                            return false
                        }
                    }
                    return false
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wraps the top-level getNetFlow helper of the same package, passing it the application
     * context.
     */
    fun getNetFlow(): Long {
        // top-level helper from BatteryUtil.kt
        val appFlow: Long = com.cytavel.apm.matrix.battery.getNetFlow(context.applicationContext)

        // Zero or negative totals become 0, so a helper result of -1 is returned as 0.
        if (appFlow <= 0) return 0
        return appFlow
    }

}

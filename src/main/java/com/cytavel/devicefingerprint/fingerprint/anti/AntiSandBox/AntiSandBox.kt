/*
 * Detects whether the app process runs inside a container that replaces framework objects, by
 * reading static state of the hidden ActivityThread class through reflection. It checks whether
 * the process-wide package manager is still the stock binder proxy class and whether the
 * Instrumentation instance is exactly the stock framework class. isSandboxed runs the two checks
 * and stores the combined answer. Each check returns false on a null value or any reflection
 * exception, so "not sandboxed" is also the answer when the internals cannot be read.
 */
package com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox

import android.util.Log

object AntiSandBox {
    private const val TAG = "mocklocationxxx"

    @Volatile
    private var detected: Boolean = false

    // PackageManager 代理检测
    private fun checkPackageManager(): Boolean {
        try {
            val clazz = Class.forName("android.app.ActivityThread")
            val field = clazz.getDeclaredField("sPackageManager")
            field.isAccessible = true
            // The field is static, so it is read with a null receiver.
            val sPackageManager = field.get(null)
            if (sPackageManager != null) {
                val packageManagerClassName = sPackageManager.javaClass.name
                // Anything other than the framework-generated binder proxy class means the static
                // package manager was swapped for another object, which counts as detected.
                if (packageManagerClassName != "android.content.pm.IPackageManager\$Stub\$Proxy") {
                    return true
                }
            } else {
                Log.e(TAG, "check_pms: sPackageManager is null")
            }
        } catch (e: Exception) {
            Log.e(TAG, "check_pms failed: ${e.message}")
        }
        return false
    }

    // Instrumentation 检测
    private fun checkInstrumentation(): Boolean {
        try {
            val activityThreadClass = Class.forName("android.app.ActivityThread")
            val currentActivityThreadField = activityThreadClass.getDeclaredField("sCurrentActivityThread")
            currentActivityThreadField.isAccessible = true
            val currentActivityThread = currentActivityThreadField.get(null)
            if (currentActivityThread == null) {
                Log.e(TAG, "check_mInstrumentation: sCurrentActivityThread is null")
                return false
            }
            // getInstrumentation is an instance method, so it is invoked on the ActivityThread
            // object read above.
            val instrumentationMethod = activityThreadClass.getDeclaredMethod("getInstrumentation")
            instrumentationMethod.isAccessible = true
            val objInstrumentation = instrumentationMethod.invoke(currentActivityThread)
            if (objInstrumentation == null) {
                Log.e(TAG, "check_mInstrumentation: objInstrumentation is null")
                return false
            }
            // The name is compared exactly, so any subclass of Instrumentation is also reported as
            // detected.
            return objInstrumentation.javaClass.name != "android.app.Instrumentation"
        } catch (e: Exception) {
            Log.e(TAG, "check_mInstrumentation failed: ${e.message}")
        }
        return false
    }


    fun isSandboxed(): Boolean {
        // The || short-circuits, so the Instrumentation check runs only when the package manager
        // check returns false.
        detected = checkPackageManager() || checkInstrumentation()
        return detected
    }
}

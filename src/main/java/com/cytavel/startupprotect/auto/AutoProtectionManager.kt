/*
 * Installs a crash handler that keeps the app running after uncaught exceptions and traces each
 * crash. Each distinct crash message is reported once to UMCrash, and main-thread crashes are also
 * reported to an APM handler loaded by reflection. In startup-protect test mode, the handler also
 * caches the stack trace and opens a safe-mode tip screen. onFatal ends the application. Two
 * fields, the last reported message and a reported flag, are shared across crashes to skip
 * repeats.
 */
package com.cytavel.startupprotect.auto

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import com.cytavel.startupprotect.protection.DebugSafeModeTipActivity
import com.cytavel.startupprotect.protection.StartupProtectionConfig
import com.cytavel.startupprotect.protection.StartupProtectionManager
import com.cytavel.startupprotect.protection.StartupProtectionTracer
import com.cytavel.startupprotect.utils.CrashCacheUtils
import com.umeng.umcrash.UMCrash
import java.io.PrintWriter
import java.io.StringWriter
import java.util.TreeMap

object AutoProtectionManager {

    var lastCrashMessage: String? = null

    private var hasReportedCrash = false

    /**
     * Loads the APM handler class by name and calls onUncaughtException through reflection. Any
     * failure, such as the class being absent, is only printed.
     */
    private fun forwardToApm(t: Thread, e: Throwable) {
        try {
            val clz = Class.forName("com.cytavel.apm.matrix.crash.APMCrashHandler")
            val handler = clz.newInstance()
            val method = handler.javaClass.getDeclaredMethod("onUncaughtException", Thread::class.java, Throwable::class.java)
            method.isAccessible = true
            method.invoke(handler, t, e)
        }catch (e1: Exception){
            e1.printStackTrace()
        }
    }

    /**
     * Builds a key-sorted map of the OS release, the app version name and code, and every field
     * declared on Build, read by reflection. A missing package or an unreadable field is skipped,
     * and the rest of the map is kept.
     */
    private fun collectDeviceInfo(ctx: Context): Map<String, String> {
        val infos = TreeMap<String, String>()
        try {
            val version = Build.VERSION.RELEASE
            infos["systemVersion"] = version
            val pm = ctx.packageManager
            val pi = pm.getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES)
            if (pi != null) {
                val versionName = pi.versionName ?: "null"
                infos["versionName"] = versionName
                infos["versionCode"] = "" + pi.versionCode
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        val fields = Build::class.java.declaredFields
        for (field in fields) {
            try {
                field.isAccessible = true
                infos[field.name] = field.get(null).toString()
            } catch (e: Exception) {
            }

        }
        return infos
    }

    /**
     * Runs only in test mode: it stores the stack trace, then starts the tip activity from the
     * application context, which requires FLAG_ACTIVITY_NEW_TASK.
     */
    private fun showSafeModeTip(e: Throwable) {
        if (!StartupProtectionManager.isStartupProtectTest()) {
            return
        }
        cacheCrash(e)
        val intent = Intent(StartupProtectionManager.currentApplication, DebugSafeModeTipActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        StartupProtectionManager.currentApplication?.startActivity(intent)
    }

    /**
     * Prints the throwable and then each cause into one string, with a line of '=' signs between
     * entries, stopping at the first null cause.
     */
    private fun stackTraceToString(e: Throwable): String {
        val sBuffer = StringBuilder()
        val errors = StringWriter()
        val printWriter = PrintWriter(errors)
        var throwable: Throwable? = e
        do {
            throwable!!.printStackTrace(printWriter)
            throwable = throwable.cause
            if (throwable == null) {
                break
            }
            printWriter.append("=============================================\r\n")
        } while (true)
        printWriter.close()
        sBuffer.append(errors.toString())
        return sBuffer.toString()
    }

    fun cacheCrash(throwable: Throwable) {
        if (StartupProtectionManager.isStartupProtectTest()) {
            CrashCacheUtils.saveObject(stackTraceToString(throwable), CrashCacheUtils.getCacheFile(StartupProtectionManager.currentApplication!!.applicationContext))
        }
    }


    /**
     * In test mode, a stored switch that defaults to true can turn protection off. The config
     * check must also pass before the handler is installed.
     */
    fun openAutoProtection() {
        if (StartupProtectionManager.isStartupProtectTest()) {
            val isOpenAutoProtection = StartupProtectionManager.spHandle.getBoolean("OPEN_AUTO_FIX_PROTECT_SWITCH", true)
            if (!isOpenAutoProtection) return
        }
        if (!StartupProtectionConfig.isAutoProtection()) return
        AutoProtection.install(StartupProtectionManager.currentApplication!!.applicationContext, object : ExceptionHandler() {

            override fun onStart() {
                //Do nothing
            }

            override fun onCrash(t: Thread, e: Throwable) {
                e.printStackTrace()
                if (StartupProtectionManager.isStartupProtectTest()) {
                    showSafeModeTip(e)
                }
                StartupProtectionTracer.traceCrash(e, 1)

            }

            override fun onCrashWithFlag(t: Thread, e: Throwable, isInMainThread: Boolean) {
                reportCrash(t, e, isInMainThread)
            }

            override fun onFatal(e: Throwable) {
                StartupProtectionManager.killApplication()
            }

            // Traces every crash with flag 0, but reports only when the message differs from the
            // last reported one. For example, messages "a", "a", "b" report "a" and "b". A null
            // message equals a previous null, so repeated null-message crashes are traced but not
            // reported.
            protected fun reportCrash(t: Thread, e: Throwable, isInMainThread: Boolean) {
                try {
                    e.printStackTrace()
                    StartupProtectionTracer.traceCrash(e, 0)
                    if (hasReportedCrash && lastCrashMessage == e.message) {
                        return
                    }
                    hasReportedCrash = true
                    lastCrashMessage = e.message
                    showSafeModeTip(e)
                    // Only main-thread crashes go to the APM handler, while every reported crash
                    // gets a UMCrash custom log.
                    if (isInMainThread) {
                        forwardToApm(t, e)
                    }
                    UMCrash.generateCustomLog(e, "AutoProtection")
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        })

    }
}

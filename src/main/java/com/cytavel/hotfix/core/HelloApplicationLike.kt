/*
 * Tinker application delegate that sets up hotfix support when the base context attaches, first
 * installing MultiDex and then configuring TinkerManager. It also passes activity lifecycle
 * callback registration on to the wrapped application.
 */
package com.cytavel.hotfix.core

import android.app.Application
import android.content.Context
import android.content.Intent

import androidx.multidex.MultiDex

import com.cytavel.hotfix.reporter.HelloTinkerReporters
import com.cytavel.hotfix.utils.TinkerManager
import com.cytavel.publicbundle.utils.SystemUtils
import com.tencent.tinker.entry.DefaultApplicationLike
import com.tencent.tinker.lib.tinker.Tinker

open class HelloApplicationLike(
     application: Application,
     tinkerFlags: Int,
     tinkerLoadVerifyFlag: Boolean,
     applicationStartElapsedTime: Long,
     applicationStartMillisTime: Long,
     tinkerResultIntent: Intent
) : DefaultApplicationLike(
    application,
    tinkerFlags,
    tinkerLoadVerifyFlag,
    applicationStartElapsedTime,
    applicationStartMillisTime,
    tinkerResultIntent
) {
    /**
     * 安装Tinker时使用的Reporter
     */
    protected open val helloTinkerReporters = HelloTinkerReporters(this)

    override fun onBaseContextAttached(base: Context) {
        super.onBaseContextAttached(base)
        //you must install multiDex whatever tinker is installed!
        MultiDex.install(application)

        // All Tinker setup below is skipped when SystemUtils.isHotfixEnabled returns false;
        // MultiDex is installed either way.
        if (SystemUtils.isHotfixEnabled(base)) {
            // The delegate is registered with TinkerManager before the crash handler and install
            // steps, and HelloHotFix.loadTinkerLibraryUnchecked later reads it back from there.
            TinkerManager.setApplicationLike(this)
            // The uncaught exception handler is installed only when TinkerManager.isHotfixCrash
            // reports false for this application.
            if (!TinkerManager.isHotfixCrash(application)) {
                TinkerManager.installUncaughtExceptionHandler()
            }
            TinkerManager.setUpgradeRetryEnabled(true)
            // Tinker is installed with the reporters from helloTinkerReporters, which subclasses
            // can override.
            TinkerManager.install(helloTinkerReporters)
            Tinker.with(application)
        }
    }

    open fun registerActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        application.registerActivityLifecycleCallbacks(callback)
    }

    open fun unregisterActivityLifecycleCallbacks(callback: Application.ActivityLifecycleCallbacks) {
        application.unregisterActivityLifecycleCallbacks(callback)
    }

}

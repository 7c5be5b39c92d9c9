/*
 * Registers itself for activity lifecycle callbacks when constructed, and calls the
 * AppQuitListener when an activity of the given main class is destroyed. Only onActivityDestroyed
 * does anything. After the listener fires, the helper unregisters itself, so each instance
 * notifies at most once.
 */
package com.cytavel.advertbundle.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

class AppQuitCallbackHelper(application: Application, mainActivity: Class<out Activity>,appQuitListener: AppQuitListener) : Application.ActivityLifecycleCallbacks {

    private val quitListener: AppQuitListener = appQuitListener
    private var mainActivityClass: Class<out Activity> = mainActivity

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityResumed(activity: Activity) {

    }

    override fun onActivityPaused(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        // Matches the exact runtime class, so a subclass of the main activity does not trigger the
        // listener.
        if (activity::class.java == mainActivityClass) {
            quitListener.onAppQuit()
            activity.application.unregisterActivityLifecycleCallbacks(this)
        }
    }
}

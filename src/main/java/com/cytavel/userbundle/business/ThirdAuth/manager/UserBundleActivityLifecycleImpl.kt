package com.cytavel.userbundle.business.ThirdAuth.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.blankj.utilcode.util.Utils

/**
 * Application lifecycle callbacks that hand each activity's events on only to the callbacks added
 * for that activity.
 */
class UserBundleActivityLifecycleImpl : Application.ActivityLifecycleCallbacks {

    private val callbacks = HashMap<Activity, Utils.ActivityLifecycleCallbacks>()

    fun addCallbacks(activity: Activity, callback: Utils.ActivityLifecycleCallbacks) {
        callbacks[activity] = callback
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        callbacks[activity]?.onActivityCreated(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        callbacks[activity]?.onActivityStarted(activity)
    }

    override fun onActivityResumed(activity: Activity) {
        callbacks[activity]?.onActivityResumed(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        callbacks[activity]?.onActivityPaused(activity)
    }

    override fun onActivityStopped(activity: Activity) {
        callbacks[activity]?.onActivityStopped(activity)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        callbacks.remove(activity)?.onActivityDestroyed(activity)
    }
}

/*
 * Caches ILifecycleData objects per activity and string key, creating each on first request and
 * handing back the same instance afterwards. Pause and stop events are forwarded to the cached
 * objects. When an activity stops dead or is destroyed, its objects are released. The singleton
 * registers itself for activity callbacks on first use and unregisters once no activity has cached
 * data, so registration follows the map's contents. Non-activity contexts are cached separately
 * under their application context.
 */
package com.cytavel.magiccube.share

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.cytavel.magiccube.utils.UIUtils
import com.cytavel.magiccube.v2.ext.logDebug

object WKLifecycleCore : Application.ActivityLifecycleCallbacks {
    /**
     * Null until the first activity request and reset to null once emptied, so null and empty both
     * mean no activity is tracked.
     */
    private var activityDataMap: HashMap<Activity, HashMap<String, ILifecycleData>>? = null
    private var contextDataMap: HashMap<Context, HashMap<String, ILifecycleData>>? = null

    private var registered = false

    private fun registerCallbacks(activity: Activity) {
        if (!registered) {
            activity.application.registerActivityLifecycleCallbacks(this)
            registered = true
        }
    }

    /**
     * Removes the activity's entry and calls releaseAll on each of its objects. A second call for
     * the same activity finds nothing to remove. Once no activities remain, the callbacks are
     * unregistered, and the next getOrCreateForActivity registers them again.
     */
    private fun releaseActivity(activity: Activity) {
        synchronized(this) {
            activityDataMap?.remove(activity)?.let { lifecycleDataMap ->
                lifecycleDataMap.values.forEach {
                    logDebug("释放实例!")
                    it.releaseAll()
                }
            }
            logDebug("activity 销毁! 实例数目 ${activityDataMap?.size}")
            if (activityDataMap.isNullOrEmpty()) {
                activityDataMap = null
                activity.application.unregisterActivityLifecycleCallbacks(this)
                registered = false
            }
        }
    }

    fun <T : ILifecycleData> getOrCreateForActivity(
        context: Activity,
        key: String,
        newInstance: (Context) -> T
    ): T {
        return synchronized(this) {
            registerCallbacks(context)
            val map = activityDataMap ?: HashMap()
            val instanceMap = map.getOrPut(context) { HashMap() }
            // The factory runs only on a miss; the found or new instance is stored back under the
            // key.
            val result = instanceMap[key] ?: newInstance(context)
            instanceMap[key] = result
            activityDataMap = map
            // Unchecked cast, so each key must always be paired with the same concrete type.
            return result as T
        }
    }

    fun <T : ILifecycleData> getOrCreate(
        context: Context,
        key: String,
        newInstance: (Context) -> T
    ): T {
        // Other contexts are keyed by their application context, so all of them share one instance
        // per key, and the factory receives the application context.
        if (context is Activity) return getOrCreateForActivity(context, key, newInstance)
        val map = contextDataMap ?: HashMap()
        val key0 = context.applicationContext
        val instanceMap = map.getOrPut(key0) { HashMap() }
        val result = instanceMap[key] ?: newInstance(context.applicationContext)
        instanceMap[key] = result
        contextDataMap = map
        return result as T
    }

    override fun onActivityPaused(activity: Activity) {
        synchronized(this) {
            activityDataMap?.get(activity)?.values?.forEach {
                it.onVisibilityChanged(!UIUtils.isContextAlive(activity))
            }
        }
    }

    override fun onActivityStopped(activity: Activity) {
        synchronized(this) {
            activityDataMap?.get(activity)?.values?.forEach {
                it.onFocusChanged(!UIUtils.isContextAlive(activity))
            }
        }
        // A stopped activity that is no longer alive is released here, without waiting for
        // onActivityDestroyed.
        if (!UIUtils.isContextAlive(activity)) {
            releaseActivity(activity)
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        releaseActivity(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityResumed(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}

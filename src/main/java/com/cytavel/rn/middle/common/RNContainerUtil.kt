/*
 * Keeps a map from page id to the React Native activity showing that page, so other modules can
 * find a page's activity by id. The page id is read from the "hrn_page_id" query parameter of the
 * activity's launch intent data. When the object is first used, it registers app-wide lifecycle
 * callbacks, and it does so only if Utils.getApp() returns an application at that moment. Each
 * ReactActivity is added once it has been created and removed when it is destroyed.
 */
package com.cytavel.rn.middle.common

import android.app.Activity
import android.app.Application
import android.os.Build
import android.os.Bundle

import com.blankj.utilcode.util.Utils
import com.facebook.react.ReactActivity

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object RNContainerUtil {
    /**
     * Holds weak references, so an entry never keeps a destroyed activity in memory. Callers must
     * expect get() to return null.
     */
    private val pageActivities = ConcurrentHashMap<String, WeakReference<ReactActivity>>()

    init {
        Utils.getApp()?.let { application ->
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                    // nothing to do
                }

                override fun onActivityPostCreated(activity: Activity, savedInstanceState: Bundle?) {
                    super.onActivityPostCreated(activity, savedInstanceState)
                    trackActivity(activity)
                }

                override fun onActivityStarted(activity: Activity) {
                    // onActivityPostCreated is only dispatched from API 29 on
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        // Below API 29 this runs on every start, not only the first one. Running
                        // it again just overwrites the same entry with the same activity.
                        trackActivity(activity)
                    }
                }

                override fun onActivityResumed(activity: Activity) {
                    // nothing to do
                }

                override fun onActivityPaused(activity: Activity) {
                    // nothing to do
                }

                override fun onActivityStopped(activity: Activity) {
                    // nothing to do
                }

                override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
                    // nothing to do
                }

                override fun onActivityDestroyed(activity: Activity) {
                    if (activity is ReactActivity) {
                        pageActivities.remove(readPageId(activity))
                    }
                }
            })
        }
    }

    private fun trackActivity(activity: Activity) {
        if (activity is ReactActivity) {
            pageActivities[readPageId(activity)] = WeakReference(activity)
        }
    }

    private fun readPageId(activity: Activity): String {
        return activity.intent.data?.getQueryParameter("hrn_page_id") ?: ""
    }

    fun getActivity(pageId: String): Activity? {
        return pageActivities[pageId]?.get()
    }

    fun isPageAlive(pageId: String): Boolean {
        val activity = pageActivities[pageId]?.get()
        // A weak reference can still point to an activity that is finishing or already destroyed,
        // so both states are checked before the page counts as alive.
        return activity != null && !activity.isFinishing && !activity.isDestroyed
    }
}

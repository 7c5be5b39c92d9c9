/*
 * Keeps weak references to activities keyed by class simple name, so the cancel flow can finish
 * one of them or all of them without holding them in memory.
 */
package com.cytavel.hitch.business.order.cancel

import android.app.Activity
import java.lang.ref.WeakReference
import java.util.LinkedHashMap

object OrderCancelStackManager {

    private var activityMap: MutableMap<String, WeakReference<Activity>>?=null

    fun pushActivity(activity: Activity) {
        if (activityMap == null) {
            activityMap = LinkedHashMap<String, WeakReference<Activity>>()
        }
        // The key is the class simple name, so pushing a second instance of the same class
        // replaces the earlier entry.
        activityMap?.set(
            activity.javaClass.simpleName,
            WeakReference<Activity>(activity)
        )
    }

    fun removeActivity(activityName: String) {
        activityMap?.remove(activityName)
    }

    fun finishAll() {
        activityMap?.iterator()?.apply {
            while (hasNext()) {
                // Entries whose activity has been collected are skipped and stay in the map; only
                // live activities are removed and finished.
                next().value.get()?.let {
                    remove()
                    it.finish()
                }
            }
        }
    }

    fun finishActivity(activityName: String) {
        activityMap?.let {
            // Finishes the activity but leaves its entry in the map until removeActivity is
            // called.
            it[activityName]?.get()?.finish()
        }
    }
}

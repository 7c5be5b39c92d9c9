/*
 * Sets the enter and exit transitions for SearchAddrMapActivity and PuHuiFlutterActivity, based on
 * how many of those activities are alive. onActivityCreated adds each such activity to a list and
 * onActivityDestroyed removes it. The list size therefore decides whether a screen is the first
 * one in the flow or stacked on another. The remaining callbacks do nothing.
 */
package com.cytavel.middle.poi_bundle.searchaddress.presenter

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.amap.api.navi.R
import com.cytavel.middle.ph_car_middle_bundle.flutter.PuHuiFlutterActivity
import com.cytavel.middle.poi_bundle.searchaddress.view.SearchAddrMapActivity

class PoiActivityLifecycleCallbacks(private val rootActivity: Activity) :
    Application.ActivityLifecycleCallbacks {

    /**
     * Holds only the two tracked activity types, from creation until destruction.
     */
    private val activityStack = mutableListOf<Activity>()

    override fun onActivityPaused(activity: Activity) {
        // Pause comes before destroy, so the last tracked screen still counts itself as 1 and
        // leaves with translate_bottom.
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            activity.overridePendingTransition(
                R.attr.amap_navi_color_hint_route_header_input,
                if (activityStack.size > 1) {
                    R.attr.amap_navi_color_text_route_header_input
                } else {
                    com.cytavel.hellobikeatlas.R.anim.translate_bottom
                }
            )
        }
    }

    override fun onActivityResumed(activity: Activity) { }

    override fun onActivityStarted(activity: Activity) { }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            activityStack.remove(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) { }

    override fun onActivityStopped(activity: Activity) { }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            activityStack.add(activity)
        }
        // The add runs first, so the first tracked screen sees size 1 and enters with
        // translate_top. A second screen stacked on it sees 2 and gets the attribute ids instead.
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            activity.overridePendingTransition(
                if (activityStack.size > 1) {
                    R.attr.amap_navi_color_hint_route_header_input
                } else {
                    com.cytavel.hellobikeatlas.R.anim.translate_top
                },
                R.attr.amap_navi_color_text_route_header_input
            )
        }
    }
}

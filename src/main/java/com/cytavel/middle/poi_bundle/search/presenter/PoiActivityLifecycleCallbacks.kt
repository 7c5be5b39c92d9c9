/*
 * Tracks live SearchAddrMapActivity and PuHuiFlutterActivity instances and picks their transition
 * animations from how many are open. Each instance is added to the list when it is created and
 * removed when it is destroyed. The list size then picks the entry animation on create and the
 * exit animation on pause, so the first page of the stack gets the translate_top and
 * translate_bottom animations and later pages get the other resources. The object must be
 * registered with the Application before these activities start, or the count misses them.
 */
package com.cytavel.middle.poi_bundle.search.presenter

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.amap.api.navi.R
import com.cytavel.middle.ph_car_middle_bundle.flutter.PuHuiFlutterActivity
import com.cytavel.middle.poi_bundle.search.view.SearchAddrMapActivity

class PoiActivityLifecycleCallbacks : Application.ActivityLifecycleCallbacks{

    /**
     * The list holds references to these activities until onActivityDestroyed removes them;
     * activities of other types are never added.
     */
    private val activities = mutableListOf<Activity>()

    override fun onActivityPaused(activity: Activity) {
        // With one tracked activity, size 1 selects translate_bottom as the exit animation; with
        // two or more, the second resource is used instead.
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            activity.overridePendingTransition(R.attr.amap_navi_color_hint_route_header_input,
                if (activities.size > 1) R.attr.amap_navi_color_text_route_header_input
                else com.cytavel.hellobikeatlas.R.anim.translate_bottom)
        }
    }
    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            activities.remove(activity)
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityStopped(activity: Activity) {

    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            // The add comes before the size check below, so the first tracked activity sees size 1
            // and gets translate_top, while a second one sees size 2.
            activities.add(activity)
        }
        if (activity is SearchAddrMapActivity || activity is PuHuiFlutterActivity) {
            activity.overridePendingTransition(
                if (activities.size > 1) R.attr.amap_navi_color_hint_route_header_input
                else com.cytavel.hellobikeatlas.R.anim.translate_top, R.attr.amap_navi_color_text_route_header_input)
        }
    }

    override fun onActivityResumed(activity: Activity) {

    }
}

/*
 * Launches the ride or walk navigation page and holds the state it shares with that page. start
 * packs the start point, end point, end notice, walk flag and auto-finish flag into intent extras,
 * stores the callback, then starts RideRouteCalculateActivity. bindRouteActivity records the open
 * page so finishRouteActivity can close it, and clear drops both references.
 */
package com.cytavel.map.navigator.ride

import android.content.Context
import android.content.Intent
import com.cytavel.map.navigator.HelloNaviParams
import com.cytavel.map.navigator.callback.HelloMapNaviCallback

/**
 *@Description: 骑行导航页面
 */
internal object RideNaviPage {

    private const val START_KEY = "start"
    private const val END_KEY = "end"
    private const val END_NOTICE_KEY = "end_notice"

    /**
     * Exposes the private extra names so code outside this object reads the same keys that start
     * writes.
     */
    internal val endNoticeKey: String
        get() = END_NOTICE_KEY
    private const val IS_WALK_KEY = "key_is_walk"

    internal val isWalkKey: String
        get() = IS_WALK_KEY

    /**
     * Static reference that stays set until clear runs or another page is bound.
     */
    var routeActivity: RideRouteCalculateActivity? = null
        private set

    var naviCallback: HelloMapNaviCallback? = null
        private set

    internal fun bindRouteActivity(rideRouteCalculateActivity: RideRouteCalculateActivity) {
        this.routeActivity = rideRouteCalculateActivity
    }

    internal fun clear() {
        naviCallback = null
        routeActivity = null
    }

    /**
     * Closes the open ride or walk navigation page, if any; its finish() reports the stop.
     */
    internal fun finishRouteActivity() {
        routeActivity?.finish()
    }

    internal fun start(context: Context, isWalk: Boolean, naviParams: HelloNaviParams, naviCallback: HelloMapNaviCallback?) {
        val intent = Intent(context, RideRouteCalculateActivity::class.java)
        intent.putExtra(START_KEY, naviParams.start)
        intent.putExtra(END_KEY, naviParams.end)
        intent.putExtra(END_NOTICE_KEY,naviParams.endNotice)
        intent.putExtra(IS_WALK_KEY, isWalk)
        // This extra name is a literal with no matching property here.
        intent.putExtra("auto_finish", naviParams.autoFinish)
        // Needed because the context may not be an Activity, and starting an activity from such a
        // context without a new task throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Set before startActivity so the callback is in place when the page starts, and it
        // replaces any earlier callback, including with null.
        RideNaviPage.naviCallback = naviCallback
        context.startActivity(intent)
    }
}

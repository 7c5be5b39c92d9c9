/*
 * Checks whether an Activity, or a class name, matches the top activity recorded by AppState.
 * isActivityTop passes the activity's fully qualified class name to isTopActivityName, which
 * compares it with AppState's value.
 */
package com.cytavel.vehicleplatform.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.cytavel.publicbundle.observer.model.AppState

object VehicleActivityUtils {

    /**
     * 判断当前Activity是否为顶部Activity
     *
     * @param activity Activity
     * @return 是否为顶部Activity
     */
    fun isActivityTop(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        return isTopActivityName(activity, activity.javaClass.name)
    }

    /**
     * 判断activityName是否为顶部activityName
     *
     * @param context      Context
     * @param activityName activityName
     * @return 是否为顶部activity
     */
    fun isTopActivityName(context: Context?, activityName: String): Boolean {
        var isActivityTop = false
        if (context == null || TextUtils.isEmpty(activityName)) {
            return isActivityTop
        }
        // Any Throwable from AppState is swallowed and the result stays false, so a failed lookup
        // reads as not on top.
        try {
            if (activityName == AppState.getInstance().getTopActivity()) {
                isActivityTop = true
            }
        } catch (t: Throwable) {
            // 获取失败时视为不是顶部activity
        }
        return isActivityTop
    }

}

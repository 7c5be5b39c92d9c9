/*
 * Starts the hotfix library once the HiUBT analytics client is ready, configured for the current
 * build environment and user. run calls boost at once if HiUBT reports ready. Otherwise it
 * registers a lifecycle callback that calls boost when the first activity other than
 * PortalActivity is created, then removes itself. boost chooses a server URL from env, gathers app
 * and user properties into Props, routes hotfix events to HiUBT, and hands all of it to
 * HelloHotFix.start.
 */
package com.cytavel.atlas.application.task.delaytask

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.atlas.application.task.NetTask
import com.cytavel.atlas.business.portal.PortalActivity
import com.cytavel.bundlelibrary.util.AppUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hotfix.core.Config
import com.cytavel.hotfix.core.HelloHotFix
import com.cytavel.hotfix.core.Props
import com.cytavel.hotfix.track.IEventTracker
import com.cytavel.hotfix.track.TrackComponent
import com.cytavel.startup.task.Task

import java.util.Collections
import java.util.HashMap

class HotFixTask(
    private val context: Context,
    private val isRelease: Boolean,
    private val env: String
) : Task() {
    /**
     * Declares NetTask as this task's only prerequisite.
     */
    override fun dependsOn(): MutableList<Class<out Task>> {
        return Collections.singletonList(NetTask::class.java)
    }

    override fun run() {
        if (HiUBT.getInstance().isReady()) {
            boost()
        } else {
            // The cast requires the constructor's context to be an Application; any other Context
            // throws ClassCastException here.
            val application = context as Application
            // Defer the hotfix start until an activity other than the portal is created
            application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
                    if (activity is PortalActivity) return
                    boost()
                    // Removing the callback after the first non-portal activity means this path
                    // calls boost once; if only PortalActivity is ever created, boost is never
                    // reached.
                    application.unregisterActivityLifecycleCallbacks(this)
                }

                override fun onActivityStarted(activity: Activity) {}
                override fun onActivityResumed(activity: Activity) {}
                override fun onActivityPaused(activity: Activity) {}
                override fun onActivityStopped(activity: Activity) {}
                override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
                override fun onActivityDestroyed(activity: Activity) {}
            })
        }
    }

    private fun boost() {
        val url: String
        // Any env value other than the four listed, including an empty string, falls back to the
        // dev gateway, the same as "dev".
        when (env) {
            "pro" -> url = "https://mobileconfig-gateway.example/api"
            "fat" -> url = "https://fat-mobileconfig-gateway.example/api"
            "uat" -> url = "https://uat-mobileconfig-gateway.example/api"
            "dev" -> url = "https://dev-mobileconfig-gateway.example/api"
            else -> url = "https://dev-mobileconfig-gateway.example/api"
        }
        // A null version name, user id or channel becomes an empty string, and the third argument
        // is always empty.
        val props = Props(
            AppUtils.getVersionName(context) ?: "", DBAccessor.getInstance()
                .getUserAccessor().getUserId() ?: "", "", MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY"),
            AppUtils.getChannel(context) ?: "", arrayOf("GooglePlay"), context.getString(R.string.build_code)
        )
        // Forwards each hotfix event's id, label and parameter map to HiUBT unchanged.
        val trackComponent = TrackComponent(object : IEventTracker {
            override fun trackEvent(eventId: String, label: String?, map: HashMap<String, String>?) {
                HiUBT.getInstance().trackEvent(eventId, label, map)
            }
        })
        HelloHotFix.start(
            context, Config.Builder(!isRelease, props).withServerUrl(url).withTrackComponent(trackComponent).build()
        )
    }
}

/*
 * Tracks whether the app has any started activity, to learn when it comes to the foreground.
 * Started activities are kept in a list, and when the count rises to one while the socket channel
 * is open, channel registration is posted with a 1000 ms delay. Stopping the last activity clears
 * the foreground flag.
 */
package com.talrelia.cknetworking.tcp.heartbeat

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.talrelia.cknetworking.tcp.channel.SocketChannelManager
import com.talrelia.cknetworking.tcp.register.ChannelRegister

import java.util.ArrayList

internal class LifecycleHeartbeatTask(
    private val socketChannelManager: SocketChannelManager,
    private val heartbeatManager: HeartbeatManager,
    private val channelRegister: ChannelRegister
) : Application.ActivityLifecycleCallbacks {
    var activities = ArrayList<Activity>()
    var foreground = false

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityStarted(activity: Activity) {
        // The contains check keeps a restarted activity from being counted twice.
        if (!activities.contains(activity)) {
            activities.add(activity)
        }
        // Only the move from zero to one activity counts. If A starts, B starts and A stops, the
        // count stays at one or more, so registration is posted once.
        if (activities.size == 1) {
            foreground = true
            if (socketChannelManager.isOpen()) {
                channelRegister.postRegister(1000L)
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {
        activities.remove(activity)
        // When the count reaches zero, the next start can post registration again.
        if (activities.size == 0) {
            foreground = false
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

}

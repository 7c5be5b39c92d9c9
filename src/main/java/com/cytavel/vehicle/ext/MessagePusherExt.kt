package com.cytavel.vehicle.ext

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.cytavel.messagekit.view.HLMessagePusher

/**
 * Shows the pushed messages meant for [pageUrl] on this page while it is in the foreground.
 */
fun FragmentActivity.hlMessagePusher(pageUrl: String) {
    lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onResume(owner: LifecycleOwner) {
            HLMessagePusher.getInstance().receiveMessage(this@hlMessagePusher, pageUrl)
        }

        override fun onPause(owner: LifecycleOwner) {
            HLMessagePusher.getInstance().unregisterReceiver(this@hlMessagePusher)
        }
    })
}

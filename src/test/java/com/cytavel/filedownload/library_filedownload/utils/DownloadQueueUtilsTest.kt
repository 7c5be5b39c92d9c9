package com.cytavel.filedownload.library_filedownload.utils

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The download queue's connectivity receiver: it wakes the queue only when the network comes back. */
@RunWith(RobolectricTestRunner::class)
class DownloadQueueUtilsTest {

    @Test
    fun networkListenerFiresOnlyOnReconnect() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetwork
        val online = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        }
        val calls = mutableListOf<Boolean>()
        DownloadQueueUtils.registerNetworkListener(app, object : DownloadQueueUtils.NetworkChangeListener {
            override fun onNetworkChanged(isConnected: Boolean) {
                calls.add(isConnected)
            }
        })

        fun broadcast(connected: Boolean) {
            shadowOf(manager).setNetworkCapabilities(network, if (connected) online else null)
            app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }

        broadcast(false) // first broadcast only records the state
        broadcast(true)
        broadcast(true) // no change
        broadcast(false) // a loss is not reported
        assertEquals(listOf(true), calls)
    }
}

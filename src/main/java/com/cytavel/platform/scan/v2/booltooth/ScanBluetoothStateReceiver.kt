/*
 * Relays adapter state-change broadcasts to a list of Kotlin listeners on the main thread.
 * Listeners are added, removed and invoked under one lock. Each broadcast is delivered to a
 * snapshot of the list, so a listener can remove itself while it is being called.
 */
package com.cytavel.platform.scan.v2.booltooth

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

/**
 * 蓝牙状态广播接收器
 */
internal class ScanBluetoothStateReceiver(application: Application) : BroadcastReceiver() {

    private val listeners = ArrayList<(ScanBluetoothState) -> Unit>()
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val lock = Any()

    init {
        // Registration happens in the constructor, so each instance receives ACTION_STATE_CHANGED
        // from creation onward.
        application.registerReceiver(this, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    fun addListener(listener: (ScanBluetoothState) -> Unit) {
        synchronized(lock) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: (ScanBluetoothState) -> Unit) {
        synchronized(lock) {
            try {
                // Matches with ==, which for lambdas means the same object that was passed to
                // addListener; every duplicate entry is removed.
                listeners.removeAll { it == listener }
            } catch (e: Exception) {}
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent stops here; a missing extra arrives as -1 and is passed to fromValue.
        val state = intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) ?: return
        // Listeners run on the main thread while the lock is held. Monitors are reentrant, so a
        // listener that calls removeListener does not deadlock.
        handler.post {
            synchronized(lock) {
                try {
                    arrayListOf<(ScanBluetoothState) -> Unit>().apply {
                        listeners.forEach { add(it) }
                    }.apply {
                        forEach {
                            try {
                                // An exception from one listener is printed and does not stop the
                                // others.
                                it(ScanBluetoothState.fromValue(state))
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        clear()
                    }
                } catch (e: Exception) {}
            }
        }
    }
}

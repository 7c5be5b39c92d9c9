package com.cytavel.platform.scan.v2.booltooth

import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScanBluetoothStateReceiverTest {

    /** The scan screen's Bluetooth manager registers the receiver; its listeners hear the system broadcast. */
    @Test
    fun stateBroadcastReachesListenersUntilUnregistered() {
        val app = RuntimeEnvironment.getApplication()
        val manager = BluetoothManager(app)
        val heard = ArrayList<ScanBluetoothState>()
        val listener: (ScanBluetoothState) -> Unit = { heard.add(it) }
        manager.registerStateListener(null, listener)

        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(ScanBluetoothState.STATE_ON, ScanBluetoothState.STATE_UNKNOWN), heard)

        manager.unregisterStateListener(listener)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_TURNING_OFF))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, heard.size)
    }
}

package com.cytavel.routerprotocol.service.changebattery.utils

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import com.cytavel.networking.http.core.Fetch
import com.cytavel.routerprotocol.service.changebattery.model.BindBatteryDetailBean
import com.cytavel.userbundle.RecordedBackend
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The battery pick-up's Bluetooth search: the user's batteries come from the backend, the scan's
 * broadcasts read each battery's charge off its device name, and the cabinet is asked with what was
 * found.
 */
@RunWith(RobolectricTestRunner::class)
class BatteryBlueToothManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val backend = RecordedBackend("42", "tok-1").also { Fetch.getRetrofits().clear() }

    @After
    fun tearDown() {
        Fetch.getRetrofits().clear()
        backend.stop()
    }

    private fun answer(action: String, json: String) = File(backend.folder, "$action.json").writeText(json)

    @Test
    fun theChargesFoundByNameGoToTheCabinetAndBatteriesNotFoundGoWithout() {
        answer("switchpower.user.getReceiveBatteryInfoV3",
            """{"code":0,"data":{"batteryList":[{"batteryNo":"0123456789"},{"batteryNo":"9876543210"}]}}""")
        answer("switchpower.user.getBindBatteryDetail",
            """{"code":0,"data":{"bindBatteries":[{"batteryNo":"0123456789","batteryLife":87,"reasonCode":0}]}}""")
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)

        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<BindBatteryDetailBean>()
        val manager = BatteryBlueToothManager(page).apply { bindCallback = { results.add(it) } }
        manager.getBatteryList()
        backend.idleUntil { BluetoothAdapter.getDefaultAdapter().isDiscovering }

        page.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED))
        page.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_NAME, "HBB0123456789SOC087"))
        page.sendBroadcast(Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_NAME, "HBX9876543210SOC042"))
        page.sendBroadcast(Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED))
        backend.idleUntil { results.isNotEmpty() }

        val sent = backend.sent.getValue("switchpower.user.getBindBatteryDetail").getJSONArray("batteries")
        assertEquals(2, sent.length())
        assertEquals("0123456789", sent.getJSONObject(0).getString("batteryNo"))
        assertEquals(87, sent.getJSONObject(0).getInt("batteryLife"))
        assertEquals("9876543210", sent.getJSONObject(1).getString("batteryNo"))
        assertTrue(sent.getJSONObject(1).isNull("batteryLife"))
        assertEquals(listOf(true), results.map { it.bluetoothStatus })
        assertEquals(listOf(true), results.map { it.showHomeModule })
    }

    @Test
    fun aFailedCabinetRequestStillAnswersTheCaller() {
        answer("switchpower.user.getReceiveBatteryInfoV3", """{"code":0,"data":{"batteryList":[{"batteryNo":"0123456789"}]}}""")
        answer("switchpower.user.getBindBatteryDetail", """{"code":500,"msg":"busy"}""")
        // with Bluetooth off the batteries go to the cabinet at once, without charges
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)

        val page = Robolectric.buildActivity(Activity::class.java).setup().get()
        val results = mutableListOf<BindBatteryDetailBean>()
        BatteryBlueToothManager(page).apply { bindCallback = { results.add(it) } }.getBatteryList()
        backend.idleUntil { results.isNotEmpty() }

        assertEquals(listOf(false), results.map { it.showHomeModule })
    }
}

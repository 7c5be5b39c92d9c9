package com.cytavel.service.productcenter

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent

/**
 * The product center's service locator: one instance that hands out its services.
 */
class ProductCenterServiceManager private constructor() {

    val productCenterMethodService = ProductCenterMethodService()

    /** Device abilities the product center's pages share. */
    class ProductCenterMethodService {

        /** Asks the user to turn Bluetooth on when the device has it and it is off. */
        fun openBle(activity: Activity) {
            val adapter = (activity.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter ?: return
            if (!adapter.isEnabled) {
                activity.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE))
            }
        }
    }

    companion object {
        @JvmStatic
        val instance = ProductCenterServiceManager()
    }
}

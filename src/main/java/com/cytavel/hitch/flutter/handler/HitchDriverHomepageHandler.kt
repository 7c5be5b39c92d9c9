/*
 * Shows the driver information dialog from Flutter, reading three string ids from the parameters
 * and passing them with the hosting activity to DriverInfoDialogHelper.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cytavel.hitch.business.order.details.passenger.dialog.driverinfo.DriverInfoDialogHelper
import kotlinx.coroutines.CoroutineScope

/**
 * Flutter 打开司机主页
 */
class HitchDriverHomepageHandler : IHitchFlutterUrlHandler {
    override fun handleUrl(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        requestCode: Int,
        extras: Map<String, Any?>?
    ): Boolean {
        try {
            // Returning from inside let makes true mean only that params existed; a context that
            // is not a FragmentActivity shows no dialog but still returns true.
            params?.let {
                val driverId = it["driverId"] as? String ?: ""
                val driverGuid = it["driverGuid"] as? String ?: ""
                val orderId = it["orderId"] as? String ?: ""
                (context as? FragmentActivity)?.let { activity ->
                    DriverInfoDialogHelper.showDriverInfoDialogWithInfo(
                        driverId,
                        driverGuid,
                        activity,
                        orderId
                    )
                }
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Reached only when params is null or an exception was thrown.
        return false
    }
}

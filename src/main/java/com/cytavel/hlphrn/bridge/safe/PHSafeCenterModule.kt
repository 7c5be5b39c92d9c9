/*
 * Lets JavaScript open the trip safety dialog for an order and ask whether the security center is
 * recording audio.
 */
package com.cytavel.hlphrn.bridge.safe

import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.cytavel.middle.securitycenter.SecurityCenterStarter
import com.cytavel.middle.securitycenter.audiorecord.SCAudioManager
import com.cytavel.rn.middle.common.RNContainerUtil
import com.cytavel.rn.middle.common.ext.optInt

class PHSafeCenterModule(context: ReactApplicationContext) : ReactContextBaseJavaModule(context) {
    override fun getName(): String {
        return "PHSafeCenterModule"
    }

    @ReactMethod
    fun activate(pageId: String?, data: ReadableMap?) {
        pageId ?: return
        val activity = RNContainerUtil.getActivity(pageId) as? FragmentActivity ?: return
        data ?: return
        val orderGuid = data.getString("orderGuid") ?: return
        val orderStatus = data.optInt("orderStatus") ?: return
        // Any exception thrown while reading data.driverInfo.driverGuid becomes null and ends the
        // call.
        val driverGuid = runCatching { data.getMap("data")?.getMap("driverInfo")?.getString("driverGuid") }.getOrNull() ?: return
        SecurityCenterStarter.startTripSafeGuaranteeDialog(activity.supportFragmentManager, 1, orderGuid, driverGuid, orderStatus, null)
    }

    @ReactMethod
    fun isRecording(returnFun: Promise) {
        val manager = SCAudioManager.instance
        returnFun.resolve(manager.isRecording())
    }
}

/*
 * Receives telephony call-state changes and logs the idle, ringing and off-hook states. On ringing
 * it also invokes ringingCallback so its owner can react to an incoming call.
 */
package com.cytavel.hitch.business.im.voice

import android.telephony.PhoneStateListener
import android.telephony.TelephonyManager
import com.cytavel.publicbundle.logger.Logger

class HitchPhoneCallListener  : PhoneStateListener() {
    /**
     * The owner sets this callback. If it stays null, ringing is only logged.
     */
    var ringingCallback : (()->Unit)? = null

    /**
     * 电话状态变化触发此方法
     * @param state 通话状态码
     * @param phoneNumber 电话号码
     */
    override fun onCallStateChanged(state: Int, phoneNumber: String?) {
        when (state) {
            /**
             * 空闲状态
             */
            TelephonyManager.CALL_STATE_IDLE -> {
                Logger.d(TAG, "初始状态")
            }
            /**
             * 来电状态
             */
            TelephonyManager.CALL_STATE_RINGING -> {
                // The callback runs before the log line and before the superclass is notified.
                ringingCallback?.invoke()
                Logger.d(TAG, "电话响铃")
            }
            /**
             * 接听状态
             */
            TelephonyManager.CALL_STATE_OFFHOOK -> Logger.d(TAG, "摘机，拨号或正在通话")
        }
        super.onCallStateChanged(state, phoneNumber)
    }

    companion object {
        private const val TAG = "HitchPhoneCallListener"
    }
}

/*
 * Turns system headset broadcasts into one callback. Wired plug events and Bluetooth headset
 * connection changes both reach the registered OnHeadsetPlugListener as a connected flag plus a
 * type, which is 0 for wired and 1 for Bluetooth. A Bluetooth connection also notifies
 * BluetoothUtil before the listener is called. Events that arrive before setPlugListener are
 * dropped.
 */
package com.cytavel.imcallbundle.headset

import android.bluetooth.BluetoothHeadset
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class HeadsetPlugReceiver : BroadcastReceiver() {
    private var plugListener: OnHeadsetPlugListener? = null

    /**
     * 设置监听回调：查询耳机状态
     */
    fun setPlugListener(onHeadsetPlugListener: OnHeadsetPlugListener) {
        plugListener = onHeadsetPlugListener
    }

    /**
     * 系统耳机监听回调：返回当前状态、当前耳机类型
     */
    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        if ((Intent.ACTION_HEADSET_PLUG == action)) {
            // A missing state extra becomes -1, which matches neither branch, so the event is
            // ignored. A value of 0 means unplugged and 1 means plugged in.
            val state = if (intent.hasExtra("state")) intent.getIntExtra("state", -1) else -1
            when (state) {
                0 -> if (plugListener != null) plugListener!!.onPlugStateChanged(false, 0)
                1 -> if (plugListener != null) plugListener!!.onPlugStateChanged(true, 0)
            }
        } else if ((BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED == action)) {
            // 获取ACTION_CONNECTION_STATE_CHANGED action回调所带的状态。
            val state =
                intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1) //EXTRA_STATE:取值如STATE_CONNECTED，STATE_DISCONNECTED，默认-1
            // Other states, such as connecting or disconnecting, are ignored. So is the -1 default
            // that comes from a missing extra.
            when (state) {
                BluetoothHeadset.STATE_CONNECTED -> {
                    //该状态表示蓝牙耳机成功连接
                    BluetoothUtil.onBluetoothHeadsetConnected(context)
                    if (plugListener != null) plugListener!!.onPlugStateChanged(true, 1)
                }
                BluetoothHeadset.STATE_DISCONNECTED -> if (plugListener != null) plugListener!!.onPlugStateChanged(
                    false,
                    1
                )
            }
        }
    }

    /**
     *  耳机插拔回调监听
     */
    interface OnHeadsetPlugListener {
        /**
         * @param pluggedIn 当前耳机插拔状态是否连接
         * @param type  当前耳机类型：0 有线  |  1 蓝牙
         */
        fun onPlugStateChanged(pluggedIn: Boolean, type: Int)
    }
}

package com.cytavel.imcallbundle.headset

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioManager

/**
 * 耳机状态与通话音频路由：有线耳机或蓝牙耳机连接时，通话声音走耳机而不是外放。
 */
object BluetoothUtil {

    private fun audioManager(context: Context) =
        context.applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    /** 蓝牙耳机刚连上：把通话声音切到耳机 */
    fun onBluetoothHeadsetConnected(context: Context) {
        switchToHeadset(context)
    }

    fun isBluetoothHeadsetConnected(): Boolean {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return false
        return try {
            adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED
        } catch (e: SecurityException) {
            false
        }
    }

    fun checkBluetoothA2dpConnected(context: Context): Boolean = audioManager(context).isBluetoothA2dpOn

    fun hasWiredHeadset(context: Context): Boolean = audioManager(context).isWiredHeadsetOn

    fun isHeadsetConnected(context: Context): Boolean = hasWiredHeadset(context) || checkBluetoothA2dpConnected(context)

    /** 关闭外放；蓝牙耳机连接时打开蓝牙 SCO 通道 */
    fun switchToHeadset(context: Context) {
        val audioManager = audioManager(context)
        audioManager.isSpeakerphoneOn = false
        if (isBluetoothHeadsetConnected()) {
            audioManager.startBluetoothSco()
            audioManager.isBluetoothScoOn = true
        }
    }
}

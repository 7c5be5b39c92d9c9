/*
 * Gives scan feedback through a beep and a vibration, and can switch the torch on when the light
 * sensor reads dark. start or startWithListener must run first: each reads the ringer mode, then
 * builds the MediaPlayer only if sound is allowed, and startWithListener also keeps the listener
 * and can register for light events. playFeedback and playFeedbackFor use that player and the
 * vibrator, onSensorChanged asks the listener to turn the torch on, and stop unregisters the
 * sensor and releases the player.
 */
package com.cytavel.helloscan.manager

import android.app.Activity
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Vibrator
import com.cytavel.hellobikeatlas.R
import com.cytavel.helloscan.tracker.trackEvent

class ScanEcho : SensorEventListener{

    /**
     * 音量
     */
    private val beepVolume: Float = 0.1F
    /**
     * 震动时长
     */
    private val vibrateDuration: Long = 200L
    /**
     * 响铃资源
     */
    private val beepResId: Int = R.raw.scan_beep

    /**
     * 是否播放提示音
     */
    private var soundEnabled: Boolean = false

    private var mediaPlayer: MediaPlayer? = null

    /**
     * 光线传感器管理
     */
    private var sensorManager: SensorManager? = null

    /**
     * Reports the torch state and receives toggleLight; when it is null the torch is treated as
     * off and is never switched.
     */
    private var listener: ScanEchoListener? = null

    /**
     * Once true, onSensorChanged stops switching the torch on; only checkLight sets it, and
     * nothing here clears it.
     */
    private var lightToggled: Boolean = false

    private var vibrateEnabled: Boolean = true

    /**
     * Compared with the first value of each light event; readings at or below it count as dark.
     */
    private var lightThreshold: Int = 10

    companion object {
        val beepDuration: Long = 200
        val toggleDelay: Long = 50

        /** The vibration for a code that opens a page. */
        fun successFeedbackDuration(): Long = beepDuration

        /** The vibration for a code that fails: twice as long, to tell it apart. */
        fun errorFeedbackDuration(): Long = 2 * beepDuration

        /**
         * Seeks back to 0 when the beep ends, so the next start replays it from the beginning; it
         * lives in the companion, so every instance shares it.
         */
        private val completionListener = MediaPlayer.OnCompletionListener { mediaPlayer -> ScanEcho.resetPlayer(mediaPlayer) }

        private fun resetPlayer(mediaPlayer: MediaPlayer) {
            mediaPlayer.seekTo(0)
        }

    }

    //region 设置音乐，是否 响声
    private fun updateSoundEnabled(activity: Context) {
        val audioService = activity.applicationContext.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
        // Sound stays on when no AudioManager is returned; silent and vibrate ringer modes turn it
        // off.
        var enabled = java.lang.Boolean.TRUE
        //如果不是 响铃模式
        if (audioService != null && audioService.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            enabled = java.lang.Boolean.FALSE
        }
        soundEnabled = enabled
    }

    private fun setVibrateEnabled(enabled: Boolean) {
        vibrateEnabled = enabled
    }

    private fun toggleSensor(activity: Context, enabled: Boolean) {
        if (enabled) {
            registerSensor(activity)
        } else {
            unregisterSensor()
        }
    }

    private fun setupPlayer(activity: Context) {
        //开启 音量且播放器为空
        if (soundEnabled && mediaPlayer == null) {
            // Only an Activity can point its volume keys at the music stream the beep plays on.
            if (activity is Activity) {
                activity.volumeControlStream = AudioManager.STREAM_MUSIC
            }
            // Built at most once until stop releases and clears it, because of the null check
            // above.
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            //播放完成后回到开头
            mediaPlayer!!.setOnCompletionListener(completionListener)
            val file = activity.resources.openRawResourceFd(getBeepResId(activity))
            try {
                //准备加载资源文件
                mediaPlayer!!.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                file.close()
                mediaPlayer!!.setVolume(beepVolume, beepVolume)
                mediaPlayer!!.prepare()
            } catch (e: Exception) {
                //异常置空
                mediaPlayer = null
            }

        }
    }

    private fun getBeepResId(context: Context): Int {
        //获取资源文件
        try {
            // Opening and closing the raw stream only checks that beepResId resolves; the id
            // itself is returned.
            val resource = context.resources.openRawResource(beepResId);
            resource.close();
            //返回选择资源文件
            return beepResId;
        } catch (e: Exception) {
            e.printStackTrace();
            //如果资源文件不存在，返回默认资源
            return R.raw.scan_beep;
        }
    }

    private fun unregisterSensor() {
        if (sensorManager != null) {
            sensorManager!!.unregisterListener(this)
        }
    }

    /**
     * 监听 主要光线变化
     */
    private fun registerSensor(activity: Context) {
        val mgr = activity.getSystemService(Context.SENSOR_SERVICE) as SensorManager

        val lightSensor = mgr.getDefaultSensor(Sensor.TYPE_LIGHT)
        mgr.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL)
        // Kept so that unregisterSensor can remove this listener; before any registration it is
        // null, and stop skips the sensor.
        this.sensorManager = mgr
    }
    //endregion


    /**
     * 手电筒未打开时，不再自动打开手电筒
     */
    fun checkLight() {
        if (this.lightToggled) {
            return
        }
        // With no listener, or with the torch off at the time of the call, this becomes true and
        // blocks later automatic switch-on; with the torch on it stays false.
        this.lightToggled = this.listener == null || !this.listener!!.isLightOn
    }

    /**
     * 设置手电筒界限值
     */
    fun setLightThreshold(threshold: Int) {
        this.lightThreshold = threshold
    }

    /**
     * 配置扫码音乐与震动
     * @param context 实例
     */
    fun start(context: Context) {
        setVibrateEnabled(true)
        // Must come before setupPlayer, which builds a player only when soundEnabled is true.
        updateSoundEnabled(context)
        setupPlayer(context)
    }

    /**
     * 配置扫码音乐与震动以及手电筒监听
     * @param context 上下文
     * @param listener 监听
     * @param autoLightOn 监听灯光是否打开
     */
    fun startWithListener(context: Context, listener: ScanEchoListener?, autoLightOn: Boolean) {
        this.listener = listener
        setVibrateEnabled(true)
        updateSoundEnabled(context)
        setupPlayer(context)
        toggleSensor(context, autoLightOn)
    }

    /**
     * 注销光线传感器监听
     */
    fun stop() {
        unregisterSensor()
        // Cleared so that a later start builds a fresh player.
        mediaPlayer?.release()
        mediaPlayer = null
    }

    /**
     * 发出声音，和震动
     * @param context 上下文实例
     */
    fun playFeedback(context: Context) {
        if (soundEnabled) {
            // A player left null by a failed setup plays nothing, but the vibration still runs.
            if (mediaPlayer != null){
                mediaPlayer!!.start()
            }
        }
        //如果开启了 反馈
        if (vibrateEnabled) {
            val vibrator = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

            vibrator.vibrate(vibrateDuration)
        }
    }

    /**
     * Same as playFeedback but vibrates for the given time: errorFeedbackDuration() gives 400 ms,
     * against 200 ms for successFeedbackDuration().
     */
    fun playFeedbackFor(context: Context, duration: Long) {
        if (soundEnabled) {
            if (mediaPlayer != null) mediaPlayer!!.start()
        }
        //如果开启了 反馈
        if (vibrateEnabled) {
            val vibrator = context.applicationContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

            vibrator.vibrate(duration)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    /**
     * 用于当前的环境的光线和设置的手电筒的变化
     */
    override fun onSensorChanged(event: SensorEvent) {
        try {
            val ambientLightLux = event.values[0]
            val isLightOn = (listener?.isLightOn ?: false)
            // With a threshold of 10, a reading of 8 with the torch off and lightToggled false
            // calls toggleLight(true); a reading of 12, or a torch already on, does nothing. This
            // path only switches the torch on.
            if (!this.lightToggled && !isLightOn && ambientLightLux <= this.lightThreshold) {
                this.listener?.toggleLight(true)
            }
        }catch (e:Exception){
            // Any exception here is reported as a lightChangeError event with its message instead
            // of being thrown.
            trackEvent("lightChangeError",e.message)
        }
    }
}

/*
 * Plays one voice clip at a time through a single MediaPlayer, from a file path or an asset
 * descriptor. While it plays, the proximity sensor switches output between loudspeaker and
 * earpiece. Each play call first tears down the previous player, sensor listener, wake lock and
 * popup. Completion, errors and failures all end in releaseAll plus the caller's onComplete. As a
 * lifecycle observer, it releases everything when its owner is destroyed.
 */
package com.cytavel.hitch.business.im.voice

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.logger.Logger

class HitchVoicePlayerManager(
    private val lifecycleOwner: LifecycleOwner,
    private val context: Context
) : SensorEventListener, LifecycleObserver {

    companion object {
        private const val TAG = "HitchVoicePlayerManager"
    }

    private var player: MediaPlayer? = null
    private val myHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private var sensorManager: SensorManager? = null
    private var proximitySensor: Sensor? = null
    private var powerManager: PowerManager? = null
    private var audioManager: AudioManager? = null
    private var wakeLock: PowerManager.WakeLock? = null
    private var voicePath: String? = null
    /**
     * Stream type for the first prepare of each clip; sensor rerouting sets its own stream types
     * instead.
     */
    private var playMode = AudioManager.STREAM_MUSIC

    private var recordPopup: PopupWindow? = null
    private var stateIcon: ImageView? = null
    private var stateText: TextView? = null

    init {
        // Registering in the constructor is what makes onDestroy run on ON_DESTROY.
        lifecycleOwner.lifecycle.addObserver(this)
    }

    fun play(
        rootView: View? = null,
        playMode: Int? = AudioManager.STREAM_MUSIC,
        filePath: String? = null,
        onComplete: (() -> Unit)? = null,
        fileDescription: AssetFileDescriptor? = null
    ) {
        try {
            this.playMode = playMode ?: AudioManager.STREAM_MUSIC
            // Releasing first stops any earlier clip and unregisters its sensor listener, so a new
            // call replaces playback rather than overlapping it.
            releaseAll()

            //省电锁
            powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            //声音管理
            val am = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager = am
            // With a wired headset plugged in, the proximity listener is never registered, so this
            // clip is never rerouted.
            if (!am.isWiredHeadsetOn) {
                //感应器管理
                sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                //距离感应器
                proximitySensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
                //注册事件监听
                sensorManager?.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL)
            }

            HitchAudioManagerHelper.init(context)
            HitchAudioManagerHelper.requestAudioFocus()
            // The hint needs a root view to anchor to; without one, low volume goes unreported.
            // The popup closes after 1500 ms unless a releaseAll closes it earlier.
            if (HitchAudioManagerHelper.isLowVolume() && rootView != null) {
                showRecordPopup(rootView)
                showVoicelessHint()
                getHandler().postDelayed({ dismissRecordPopupDelayed(this) }, 1500)
            }

            player = MediaPlayer()
            player?.setOnErrorListener { mp: MediaPlayer?, what: Int, extra: Int ->
                onPlayError(onComplete, this, mp, what, extra)
            }
            player?.setOnCompletionListener {
                onPlayCompleted(onComplete, this, it)
            }
            when {
                // A non-empty path wins over a descriptor. If neither is given, no data source is
                // set and prepare throws, which ends in the catch below.
                !filePath.isNullOrEmpty() -> {
                    this@HitchVoicePlayerManager.voicePath = filePath
                    player?.setDataSource(filePath)
                }
                fileDescription != null -> {
                    // Clearing voicePath for descriptor playback turns off sensor rerouting,
                    // because onSensorChanged can only reload a clip by path.
                    this@HitchVoicePlayerManager.voicePath = null
                    player?.setDataSource(
                        fileDescription.fileDescriptor,
                        fileDescription.startOffset,
                        fileDescription.length
                    )
                }
            }
            player?.setAudioStreamType(this@HitchVoicePlayerManager.playMode)
            player?.prepare()

            startPlayer(this@HitchVoicePlayerManager.player)
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure releases everything and still calls onComplete, so the caller gets the
            // same end signal as after a normal finish.
            releaseAll()
            onComplete?.invoke()
        }
    }

    /**
     * Reports the position reached, or 0 when nothing is playing. The player, sensor and wake lock
     * stay in place until the next play or onDestroy.
     */
    fun stopPlay(onStopped: ((Int) -> Unit)? = null) {
        dismissRecordPopup()
        var currentPosition = 0
        if (this.isPlaying()) {
            try {
                currentPosition = player?.currentPosition ?: 0
                player?.stop()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        onStopped?.invoke(currentPosition)
        Logger.d(TAG, "stopPlay")
    }

    fun isPlaying(): Boolean = player?.isPlaying ?: false

    override fun onSensorChanged(event: SensorEvent?) {
        // A missing event reads as distance 0, which is treated the same as near.
        val distance = event?.values?.get(0) ?: 0f
        try {
            // Rerouting applies only to a clip playing from a path. Otherwise the branch below
            // restores normal speaker mode on far and ignores near.
            if (this.isPlaying() && voicePath != null) {
                if (distance > 0.0f) {
                    // Returning when already in normal mode keeps repeated far readings from
                    // reloading the clip.
                    if (audioManager?.mode == AudioManager.MODE_NORMAL) {
                        return
                    }
                    audioManager?.mode = AudioManager.MODE_NORMAL
                    audioManager?.isSpeakerphoneOn = true
                    // Far while not in normal mode: the position is saved and the player is
                    // reloaded on the music stream. It seeks back once prepared and resumes when
                    // the seek completes. Example: far at 4200 ms reloads the clip, seeks to 4200
                    // and plays on through the speaker.
                    val currentPosition = player?.currentPosition ?: 0
                    player?.reset()
                    player?.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    player?.setVolume(1f, 1f)
                    player?.setDataSource(voicePath!!)
                    player?.setOnPreparedListener { mp ->
                        seekPlayer(currentPosition, mp)
                    }
                    player?.setOnSeekCompleteListener { mp ->
                        resumePlayer(mp)
                    }
                    player?.prepareAsync()
                } else {
                    // The wake lock is taken before the mode check, so every near reading while
                    // playing acquires it again. The clip then restarts on the call stream through
                    // restartPlayback.
                    acquireWakeLock()
                    if (audioManager?.mode == AudioManager.MODE_IN_COMMUNICATION) {
                        return
                    }
                    audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
                    audioManager?.isSpeakerphoneOn = false
                    restartPlayback()
                    // the wake lock stays held while the phone is near the ear
                    return
                }
            } else {
                if (distance > 0.0) {
                    if (audioManager?.mode == AudioManager.MODE_NORMAL) {
                        return
                    }
                    audioManager?.mode = AudioManager.MODE_NORMAL
                    audioManager?.isSpeakerphoneOn = true
                } else {
                    return
                }
            }
            // Reached only after a switch to normal mode, so the screen lock is dropped whenever
            // the phone moves away.
            releaseWakeLock()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        releaseAll()
        // Removing queued callbacks keeps a pending delayed popup dismissal from running after
        // destroy.
        getHandler().removeCallbacksAndMessages(null)
        Logger.d(TAG, "onDestroy")
    }

    private fun getHandler(): Handler = myHandler

    private fun seekPlayer(currentPosition: Int, mp: MediaPlayer) {
        mp.seekTo(currentPosition)
    }

    private fun startPlayer(mp: MediaPlayer?) {
        mp?.start()
    }

    private fun resumePlayer(mp: MediaPlayer) {
        mp.start()
    }

    private fun showRecordPopup(rootView: View) {
        val view = View.inflate(context, R.layout.hitch_popup_voice_record, null)
        stateIcon = view.findViewById(R.id.ivAudioState)
        stateText = view.findViewById(R.id.tvAudioState)
        // A full-screen popup that takes no touches, placed at the origin of rootView's window.
        // The icon and text views are kept so showVoicelessHint can fill them.
        recordPopup = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        ).apply {
            isFocusable = true
            isOutsideTouchable = false
            isTouchable = false
            showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0)
        }
    }

    private fun dismissRecordPopupDelayed(manager: HitchVoicePlayerManager) {
        manager.dismissRecordPopup()
    }

    private fun onPlayCompleted(
        onComplete: (() -> Unit)?,
        manager: HitchVoicePlayerManager,
        mp: MediaPlayer?
    ) {
        onComplete?.invoke()
        manager.releaseAll()
    }

    private fun onPlayError(
        onComplete: (() -> Unit)?,
        manager: HitchVoicePlayerManager,
        mp: MediaPlayer?,
        what: Int,
        extra: Int
    ): Boolean {
        onComplete?.invoke()
        manager.releaseAll()
        return false
    }

    private fun showVoicelessHint() {
        if (recordPopup != null) {
            stateIcon?.visibility = View.VISIBLE
            stateIcon?.setImageResource(R.drawable.hitch_voice_play_voiceless)
            stateText?.visibility = View.VISIBLE
            stateText?.text = context.getString(R.string.hitch_voice_play_voiceless)
        }
    }

    private fun dismissRecordPopup() {
        recordPopup?.dismiss()
        // Clearing the field lets showVoicelessHint and repeated dismissals see that no popup is
        // up.
        recordPopup = null
    }

    private fun releaseSensor() {
        sensorManager?.unregisterListener(this)
        sensorManager = null
        proximitySensor = null
        powerManager = null
        // With powerManager cleared, acquireWakeLock cannot create a lock until the next play sets
        // it again.
        audioManager = null
        releaseWakeLock()
    }

    private fun releasePlayer() {
        try {
            player?.stop()
            player?.reset()
            player?.release()
            player = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Audio focus is abandoned even if stopping or releasing the player threw.
        HitchAudioManagerHelper.abandonAudioFocus()
    }

    private fun releaseAll() {
        dismissRecordPopup()
        releasePlayer()
        releaseSensor()
    }

    private fun acquireWakeLock() {
        try {
            if (wakeLock == null) {
                // The lock is created once and reused; a proximity screen-off lock blanks the
                // screen while the sensor is covered.
                wakeLock = powerManager?.newWakeLock(
                    PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                    TAG
                )
            }
            wakeLock?.acquire()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun releaseWakeLock() {
        try {
            // Turning reference counting off first means a single release drops however many
            // acquires repeated near readings made.
            wakeLock?.setReferenceCounted(false)
            wakeLock?.release()
            wakeLock = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun restartPlayback() {
        try {
            val path = voicePath
            if (path != null) {
                // Unlike the far case, no position is saved, so the clip plays again from its
                // start on the call stream once prepared.
                player?.reset()
                player?.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                player?.setVolume(1f, 1f)
                player?.setDataSource(path)
                player?.setOnPreparedListener { mp ->
                    startPlayer(mp)
                }
                player?.prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun playSendSuccessSound() {
        try {
            // use closes the descriptor when play returns, after play has already set it as the
            // data source and prepared synchronously. No root view is passed, so no low-volume
            // hint appears.
            context.resources.openRawResourceFd(R.raw.hitch_voice_msg_send_success).use {
                play(fileDescription = it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

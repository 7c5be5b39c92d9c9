/*
 * Plays one audio file with MediaPlayer and, when no wired headset is plugged in, uses the
 * proximity sensor to move output between the loudspeaker and the earpiece. playVoice first clears
 * any earlier session through reset, fetches the power and audio services, takes audio focus and
 * prepares synchronously; on completion or error it resets everything and runs the caller's
 * callback. onSensorChanged reroutes the shared mediaPlayer and audioManager mode as the distance
 * changes, holding a proximity wake lock while near. reset releases the player before restoring
 * audio mode and dropping the wake lock, and a LifecycleOwner context triggers it on destroy.
 */
package com.cytavel.vehicle.middle.voice

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.PowerManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.publicbundle.logger.Logger

class VBVoicePlayer(private val context: Context) : LifecycleObserver, SensorEventListener {
    companion object {
        private const val TAG = "VBVoicePlayer"
    }

    private var sensorManager: SensorManager? = null
    private var sensor: Sensor? = null
    private var powerManager: PowerManager? = null
    private var audioManager: AudioManager? = null
    private var mediaPlayer: MediaPlayer? = null
    private var wakeLock: PowerManager.WakeLock? = null
    /**
     * Set only when playVoice gets a non-empty path; replay and the far-sensor branch reload the
     * player from it.
     */
    private var playingUri: String? = null
    /**
     * Stream type for the first start only; sensor switches use STREAM_VOICE_CALL or STREAM_MUSIC
     * instead.
     */
    private var playMode : Int = AudioManager.STREAM_MUSIC

    /**
     * Other contexts get no automatic cleanup and must call reset themselves to free the player
     * and wake lock.
     */
    init {
        if (context is LifecycleOwner)
            (context as LifecycleOwner).lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        reset()
        Logger.info(TAG, "onDestroy")
    }

    /**
     * Reloads the file from the start on the voice-call stream so it plays through the earpiece;
     * prepareAsync means sound begins later, in the prepared listener.
     */
    private fun replay() {
        try {
            playingUri?.let {
                mediaPlayer?.apply {
                    reset()
                    setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
                    setVolume(1f, 1f)
                    setDataSource(it)
                    setOnPreparedListener { p0 -> p0?.start() }
                    prepareAsync()
                }

            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * The mode is only restored if it is MODE_IN_COMMUNICATION, which the near-sensor branch sets,
     * so other modes are left alone.
     */
    private fun resetAudioPlayManager() {
        sensorManager?.unregisterListener(this)
        if (audioManager?.mode == AudioManager.MODE_IN_COMMUNICATION) {
            audioManager?.mode = AudioManager.MODE_NORMAL
            audioManager?.isSpeakerphoneOn = true
        }
        // Must run before wakeLock is set to null, otherwise a held lock could no longer be
        // released.
        setScreenOn()
        sensorManager = null
        sensor = null
        powerManager = null
        audioManager = null
        wakeLock = null
    }


    private fun resetMediaPlayer() {
        try {
            mediaPlayer?.let {
                it.stop()
                it.reset()
                it.release()
                mediaPlayer = null
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Focus is given up even when there was no player to release.
        VBAudioManagerHelper.abandonAudioFocus()
    }

    @SuppressLint("InvalidWakeLockTag", "WakelockTimeout")
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun setScreenOff() {
        try {
            // One lock is created and reused for all near events; acquire has no timeout.
            if (wakeLock == null) {
                wakeLock = powerManager?.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, TAG)
            }
            wakeLock?.acquire()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    private fun setScreenOn() {
        try {
            wakeLock?.apply {
                // With counting off, a single release drops the lock even after several near
                // events acquired it.
                setReferenceCounted(false)
                release()
                wakeLock = null
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying ?: false
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }

    // Proximity away from the ear plays through the speaker; close to the ear switches to the earpiece.
    override fun onSensorChanged(event: SensorEvent?) {
        // A missing event or value reads as 0, which the branches below treat as near.
        val distance = event?.values?.get(0) ?: 0f
        try {
            // When nothing is playing, only a far reading acts, restoring the speaker; a near
            // reading is ignored.
            if (!isPlaying() || playingUri == null) {
                if (distance > 0.0) {
                    if (audioManager?.mode == AudioManager.MODE_NORMAL) {
                        return
                    }
                    audioManager?.mode = AudioManager.MODE_NORMAL
                    audioManager?.isSpeakerphoneOn = true
                    setScreenOn()
                }
            } else {
                if (distance > 0) {
                    // Returning here keeps repeated far readings from restarting the player.
                    if (audioManager?.mode == AudioManager.MODE_NORMAL) {
                        return
                    }
                    audioManager?.mode = AudioManager.MODE_NORMAL
                    audioManager?.isSpeakerphoneOn = true
                    // Captured before reset clears it: at 4200 ms the new preparation seeks to
                    // 4200 and the seek-complete listener resumes there.
                    val currentPosition = mediaPlayer?.currentPosition ?: 0
                    mediaPlayer?.reset()
                    mediaPlayer?.apply {
                        setAudioStreamType(AudioManager.STREAM_MUSIC)
                        setVolume(1f, 1f)
                        setDataSource(playingUri!!)
                        setOnPreparedListener { player -> player.seekTo(currentPosition) }
                        setOnSeekCompleteListener { p0 -> p0?.start() }
                        prepareAsync()
                    }

                    setScreenOn()
                } else {
                    // Acquired before the mode check, so each near reading acquires again.
                    setScreenOff()
                    if (audioManager?.mode == AudioManager.MODE_IN_COMMUNICATION) {
                        return
                    }
                    audioManager?.mode = AudioManager.MODE_IN_COMMUNICATION
                    audioManager?.isSpeakerphoneOn = false
                    // Playback restarts from the beginning rather than from the current position.
                    replay()
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    fun playVoice(playMode: Int? = AudioManager.STREAM_MUSIC,filePath: String? = null, playCompleteCallback: (() -> Unit)? = null, playErrorCallback: (() -> Unit)? = null) {
        try {
            this.playMode = playMode?:AudioManager.STREAM_MUSIC
            reset()
            powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            // With a wired headset no sensor is registered, so output never switches.
            if (!audioManager!!.isWiredHeadsetOn) {
                sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                sensor = sensorManager?.getDefaultSensor(Sensor.TYPE_PROXIMITY)
                sensorManager?.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL)
            }
            VBAudioManagerHelper.initAudioManager(context)
            VBAudioManagerHelper.requestAudioFocus()
            mediaPlayer = MediaPlayer()
            mediaPlayer?.apply {
                // Resets before calling back, so the callback may start a new playVoice.
                setOnErrorListener { mp, what, extra ->
                    this@VBVoicePlayer.reset()
                    playErrorCallback?.invoke()
                    false
                }
                setOnCompletionListener {
                    this@VBVoicePlayer.reset()
                    playCompleteCallback?.invoke()
                }
                // For a null or empty path no data source is set, so prepare fails and the catch
                // below reports an error.
                filePath?.let {
                    if (it.isNotEmpty()) {
                        playingUri = it
                        setDataSource(it)
                    }
                }
                setAudioStreamType(this@VBVoicePlayer.playMode)
                // Synchronous prepare lets any failure reach this method's catch.
                prepare()
                start()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            reset()
            playErrorCallback?.invoke()
        }
    }

    /**
     * The player is released first, then the sensor, audio mode and wake lock.
     */
    fun reset() {
        resetMediaPlayer()
        resetAudioPlayManager()
    }

    /**
     * Only stops the player; sensor, wake lock and focus stay until reset. The callback receives
     * the position in milliseconds, or 0 when nothing was playing.
     */
    fun stopPlay(playCompleteCallback: ((time: Int) -> Unit)? = null) {
        var time = 0
        if (isPlaying()) {
            try {
                time = mediaPlayer?.currentPosition ?: 0
                mediaPlayer?.stop()
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
        playCompleteCallback?.invoke(time)
        Logger.info(TAG, "stopPlay")
    }

}

/*
 * Plays the device's default ringtone in a loop over the voice-call audio path and stops it on
 * demand. One shared MediaPlayer is created lazily, given the ringtone URI and prepared
 * asynchronously; the prepared listener then starts playback. stopRingtone releases the player and
 * clears the field, so the next start builds a fresh one. An error releases the failed player and
 * drops it if it is still the current one.
 */
package com.cytavel.imcallbundle.remind

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import java.io.IOException

object ImRingtoneManger {
    private const val TAG = "ImRingtoneManger"

    /**
     * Null means no player exists yet, or the last one was released by stopRingtone or by the
     * error listener.
     */
    private var mediaPlayer: MediaPlayer? = null

    fun startRingtone(context: Context) {
        try {
            if (mediaPlayer == null) {
                initMediaPlayer()
            }
            // Skips the setup when the ringtone is already audible. A player that is still
            // preparing is not playing, so it goes on to setDataSource again, and any exception
            // there is caught below.
            if (mediaPlayer != null && mediaPlayer!!.isPlaying()) {
                return
            }

            val uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)
            mediaPlayer?.setDataSource(context, uri)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val attr = AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .build()
                mediaPlayer?.setAudioAttributes(attr)
            } else {
                mediaPlayer?.setAudioStreamType(AudioManager.STREAM_VOICE_CALL)
            }

            // Returns at once; playback begins only when the prepared listener set in
            // initMediaPlayer calls startPlayer.
            mediaPlayer?.prepareAsync()

            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
            if (audioManager != null) {
                // Switches the device to communication mode and sets the voice-call stream to 5.
                // Flags 0 means no volume UI is shown.
                audioManager.mode = AudioManager.MODE_IN_COMMUNICATION

                val voiceCallVolume = 5
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, voiceCallVolume, 0)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        } catch (e: Exception) {
            Log.i(TAG, "---onOutgoingCallRinging Error---" + e.message)
        }

    }


    fun stopRingtone() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer!!.isPlaying()) {
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.release()
            }
            mediaPlayer = null
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }

    }


    private fun initMediaPlayer() {
        try {
            val player = MediaPlayer()
            player.isLooping = true
            player.setOnPreparedListener { mp -> startPlayer(mp) }
            player.setOnCompletionListener { mp -> releasePlayer(mp) }
            player.setOnErrorListener { mp, arg1, arg2 -> releasePlayerOnError(mp, arg1, arg2) }
            mediaPlayer = player
        } catch (e: Exception) {
            Log.i(TAG, "initMediaPlayer Error!")
        }

    }

    private fun releasePlayerOnError(mp: MediaPlayer, arg1: Int, arg2: Int): Boolean {
        releasePlayer(mp)
        if (mediaPlayer === mp) {
            mediaPlayer = null
        }
        // Returning true marks the error as handled, so MediaPlayer does not also invoke the
        // completion listener.
        return true
    }

    private fun startPlayer(mp: MediaPlayer) {
        mp.start()
    }

    private fun releasePlayer(mp: MediaPlayer) {
        mp.release()
    }
}

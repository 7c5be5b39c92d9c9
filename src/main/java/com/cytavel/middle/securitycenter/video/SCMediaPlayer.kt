/*
 * Wraps one Android MediaPlayer that plays a URI onto a given Surface in a loop and forwards
 * prepared, error and completion events to at most one MediaListener. startPlayback first releases
 * any earlier player, then builds a new one, configures it and prepares it asynchronously.
 * Playback begins in the prepared callback, not in startPlayback. release pauses, resets and frees
 * the player and clears the field, so isPlaying reports false afterward.
 */
package com.cytavel.middle.securitycenter.video

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface

internal class SCMediaPlayer(private val context: Context?) {
    private var mediaPlayer: MediaPlayer? = null
    private var listener: MediaListener? = null

    private val preparedListener = MediaPlayer.OnPreparedListener {
        mediaPlayer!!.start()
        listener?.onPrepared(it)
    }

    var errorListener = MediaPlayer.OnErrorListener { mediaPlayer, what, extra ->
        listener?.onError()
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        true
    }

    private val completionListener = MediaPlayer.OnCompletionListener {
        listener?.onCompletion()
    }

    interface MediaListener {
        fun onPrepared(mp: MediaPlayer)
        fun onError()
        fun onCompletion()
    }

    fun setMediaListener(listener: MediaListener?) {
        this.listener = listener
    }

    fun startPlayback(surface: Surface?, uri: Uri?): MediaPlayer? {
        if (uri == null) return null

        // release leaves the field null, so the check below creates a new player on each call.
        release()

        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }

        try {
            mediaPlayer?.apply {
                reset()
                setSurface(surface)
                setAudioStreamType(AudioManager.STREAM_MUSIC)
                setOnPreparedListener(preparedListener)
                setOnErrorListener(errorListener)
                setOnCompletionListener(completionListener)
                setDataSource(context!!, uri)
                // While looping, the end of the stream does not call the completion listener.
                isLooping = true
                prepareAsync()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            // On a setup failure the partly configured player stays in the field and the caller
            // gets null.
            return null
        }

        return mediaPlayer
    }

    fun isPlaying(): Boolean {
        return mediaPlayer?.isPlaying ?: false
    }

    fun release() {
        mediaPlayer ?: return

        if (mediaPlayer!!.isPlaying) {
            mediaPlayer!!.pause()
        }
        mediaPlayer!!.reset()
        mediaPlayer!!.release()
        mediaPlayer = null
    }
}

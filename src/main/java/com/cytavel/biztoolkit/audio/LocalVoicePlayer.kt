package com.cytavel.biztoolkit.audio

import android.content.Context
import android.media.MediaPlayer

/** Plays a sound of the app's raw resources once. */
object LocalVoicePlayer {

    fun play(context: Context, rawResId: Int) {
        playWithCallback(context, rawResId, {}, {})
    }

    /** [onComplete] runs when the sound has played through, [onError] when it can't be played. */
    fun playWithCallback(context: Context, rawResId: Int, onComplete: () -> Unit, onError: () -> Unit) {
        val player = try {
            MediaPlayer.create(context, rawResId)
        } catch (e: Exception) {
            null
        }
        if (player == null) {
            onError()
            return
        }
        player.setOnCompletionListener {
            it.release()
            onComplete()
        }
        player.setOnErrorListener { mp, _, _ ->
            mp.release()
            onError()
            true
        }
        player.start()
    }
}

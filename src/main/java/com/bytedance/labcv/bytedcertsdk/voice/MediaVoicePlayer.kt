/*
 * Plays a prompt by looking for a file named after the text plus .mp3 in the local folder and, if
 * it exists, playing it on a new thread. One shared MediaPlayer is reset under a lock before each
 * file, so a new prompt stops the previous one instead of overlapping it.
 */
package com.bytedance.labcv.bytedcertsdk.voice

import android.media.MediaPlayer
import java.io.File
import java.io.IOException

class MediaVoicePlayer(private val localPath: String) : VoicePlayer {
    private val resourceNames = null as? Map<String, String>
    private val player = lazy { MediaPlayer() }

    override fun release2() {
        player.value.release()
    }

    override fun play(text: String) {
        val resourceName = resourceNames?.get(text) ?: "$text.mp3"
        val path = "$localPath/$resourceName"
        val file = File(path)

        if (file.exists()) {
            Thread {
                synchronized(player) {
                    player.value.reset()
                    try {
                        player.value.setDataSource(path)
                        player.value.prepare()
                        player.value.start()
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                }
            }.start()
        }
    }
}

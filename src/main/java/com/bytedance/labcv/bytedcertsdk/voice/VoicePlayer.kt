/*
 * Plays a voice prompt chosen by its text, and releases the player.
 */
package com.bytedance.labcv.bytedcertsdk.voice

interface VoicePlayer {
  fun play(text: String)

  fun release2()
}

/*
 * String codes sent as the source of vehicle_tts_error events, naming the stage that failed.
 */
package com.cytavel.vehicle.tts

internal object Constants {

    const val SYSTEM_TTS_PLAYER_ERROR = "40101"

    const val MEDIA_PLAYER_TTS_PLAYER_ERROR = "40102"

    const val DOWNLOAD_TTS_AUDIO_FAIL = "40103"

    const val TOKEN_FAIL = "40104"

    const val GD_TTS_INIT_FAIL = "40105"

    const val GD_TTS_PLAYER_ERROR = "40106"
}

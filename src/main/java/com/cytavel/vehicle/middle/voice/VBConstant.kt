/*
 * Gathers shared constants for the voice module: result codes, type and mode numbers, a business
 * code, and string keys for broadcast and download commands and receiver ids.
 */
package com.cytavel.vehicle.middle.voice

object VBConstant {

    const val VB_RES_FAIL = -1

    const val VB_RES_SUCCESS = 1

    const val VB_TTS = 1

    const val VB_VOICE = 2

    const val PLAT_MODE_CALL = 0

    const val PLAT_MODE_SPEAKER = 3

    const val BIZ_CODE = "ph.voice.center"

    /**
     * 语音播报命令字(传递key)
     */
    const val VOICE_BROAD_CAST_CDM = "voice.broad.cast.cmd"

    /**
     * 语音播报receiver id
     */
    const val VOICE_BROAD_CAST_RECEIVER_ID = "voice.broad.cast.receiver_id"

    const val VOICE_FILE_DOWNLOAD_CMD = "voice.file.download.cmd"

    const val VOICE_FILE_DOWNLOAD_RECEIVER_ID = "voice.file.download.receiver_id"

}

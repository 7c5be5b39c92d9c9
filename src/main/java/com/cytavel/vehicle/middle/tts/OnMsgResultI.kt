/*
 * Callback receiving a message's AckVoiceInfo result, which may be null.
 */
package com.cytavel.vehicle.middle.tts

import com.cytavel.vehicle.middle.voice.model.api.AckVoiceInfo

interface OnMsgResultI {
    fun msgResult(finishRes: AckVoiceInfo?)
}

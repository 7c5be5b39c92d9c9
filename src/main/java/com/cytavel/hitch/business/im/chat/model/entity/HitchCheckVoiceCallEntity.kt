/*
 * Holds a nullable voice call status whose expected values are the two companion constants.
 */
package com.cytavel.hitch.business.im.chat.model.entity

class HitchCheckVoiceCallEntity {
    companion object {
        // 允许语音通话
        const val VOICE_CALL_ALLOW = 1

        // 禁止语音通话
        const val VOICE_CALL_REFUSE = 0
    }

    /**
     * The default 0 equals VOICE_CALL_REFUSE, so an unset status reads as refused.
     */
    var voiceCallStatus: Int? = 0
}

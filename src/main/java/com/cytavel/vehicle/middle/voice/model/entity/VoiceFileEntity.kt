/*
 * Holds one voice file's storage URL, object name, TTS text, expiry time and type; id defaults to
 * 0.
 */
package com.cytavel.vehicle.middle.voice.model.entity

class VoiceFileEntity {

    var id: Long = 0
    var voiceCode: String? = null
    var name: String? = null
    var ossUrl: String? = null
    var ossObjectName: String? = null
    var tts: String? = null
    var expireTime: Long? = null
    var type: Int? = null
}

package com.cytavel.business.hitch.driver.voice.config.data.model

/**
 * What a voice-listening session ended with; the report sends [value], not the name.
 */
enum class VoiceListeningOperation(val value: Int) {
    STOP(0),
    ACCEPT(1),
    REJECT(2),
    ERROR(3)
}

package com.cytavel.business.hitch.driver.voice.config.data.response

import java.io.Serializable

/**
 * Answer of VoiceAsrConfigRequest; no caller in the build reads a field of it yet.
 */
class VoiceAsrConfigResponse : Serializable

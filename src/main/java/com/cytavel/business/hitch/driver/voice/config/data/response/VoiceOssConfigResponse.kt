package com.cytavel.business.hitch.driver.voice.config.data.response

import java.io.Serializable

/**
 * Answer of VoiceOssConfigRequest; no caller in the build reads a field of it yet.
 */
class VoiceOssConfigResponse : Serializable

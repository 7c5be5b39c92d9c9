package com.cytavel.business.hitch.driver.voice.config.data.request

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("hitch.driver.asr.config")
class VoiceAsrConfigRequest : HitchApiModel()

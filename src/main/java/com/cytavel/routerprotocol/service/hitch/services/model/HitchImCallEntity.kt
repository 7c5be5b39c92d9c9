/*
 * Serializable call settings for a hitch chat: voice-call support, a polling interval, and
 * subtitles for the phone and voice icons.
 */
package com.cytavel.routerprotocol.service.hitch.services.model

import java.io.Serializable

class HitchImCallEntity : Serializable {

    /**
     * 是否支持语音通话
     */
    var hasSupportVoiceCall: Boolean = false

    /**
     * 轮训间隔
     */
    var intervalTime: Int = 0

    /**
     * 标题（图标：拨打电话）
     */
    var phoneCallSubtitle: String = ""

    /**
     * 标题（图标：语音通话）
     */
    var voiceCallSubtitle: String = ""
}

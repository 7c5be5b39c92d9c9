/*
 * Serializable holder for safety tips, a vibration duration and a ringtone choice, filled from
 * JSON.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are ignored; soundIndex stays "-1" when absent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class SecurityNotify(
        var securityTips: ArrayList<String> = arrayListOf(),
        //持续震动时长
        var intervalTime: Int = 0,
        //铃声
        var soundIndex: String = "-1"
) : Serializable

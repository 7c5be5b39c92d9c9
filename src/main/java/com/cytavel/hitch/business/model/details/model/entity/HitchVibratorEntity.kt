/*
 * Carries a single vibration interval value parsed from JSON.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped instead of failing the parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchVibratorEntity(
    // 震动时间间隔
    var vibratorTime: Int = 0
)

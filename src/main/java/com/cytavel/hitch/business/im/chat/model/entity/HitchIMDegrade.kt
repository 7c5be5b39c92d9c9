/*
 * Jackson-mapped degrade flag, which stays false unless the JSON sets it.
 */
package com.cytavel.hitch.business.im.chat.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON keys are ignored when mapping.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchIMDegrade(var degrade: Boolean = false)

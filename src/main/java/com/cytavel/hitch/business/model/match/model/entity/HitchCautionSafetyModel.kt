/*
 * Pairs a visibility flag with optional safety content; the default is hidden and empty.
 */
package com.cytavel.hitch.business.model.match.model.entity

data class HitchCautionSafetyModel(
        val visible: Boolean = false,
        val educationDTO: HitchCautionSafetyDTO? = null
)

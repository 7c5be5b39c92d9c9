/*
 * Quick-message data holding an optional time card, a list of text templates and a list of card
 * templates.
 */
package com.cytavel.hitch.business.im.chat.model.api

import com.cytavel.imbundle.model.VehicleImQuickCardEntity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchImQuickEntity(
        var timeTemps : HitchImQuickTimeCard ?=null,
        var temps : ArrayList<String> = arrayListOf()
) {
    /**
     * Declared outside the constructor, so it is left out of equals, hashCode and copy.
     */
    var cardTempList: List<VehicleImQuickCardEntity> = emptyList()
}

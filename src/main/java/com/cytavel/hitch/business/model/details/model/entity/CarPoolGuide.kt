/*
 * Jackson model holding passenger avatars and a passenger count, which default to an empty list
 * and zero.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class CarPoolGuide(
    var avtarInfoList: ArrayList<AvtarInfo> = arrayListOf(),
    var passengerCount: Int = 0
)

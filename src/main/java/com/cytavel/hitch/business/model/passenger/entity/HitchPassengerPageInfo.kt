package com.cytavel.hitch.business.model.passenger.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

/**
 * A passenger's profile page: the face, nickname and sex ("2" for female) shown in chat and used
 * by the safety centre.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchPassengerPageInfo(
    var avatar: String = "",
    var avatarIndex: Int = 0,
    var nickname: String = "",
    var sex: String = ""
) : Serializable

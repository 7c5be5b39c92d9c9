/*
 * Holds a passenger's name, avatar, order count, rating and ids as nullable Serializable fields;
 * Jackson skips unknown JSON fields.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PackagePaxUser : Serializable {

    var passengerName: String? = null
    var avatar: String? = null
    var avatarIndex: Int? = null
    var orderTimes: Int? = null
    var rating: String? = null
    var passengerId: String? = null
    var passengerGuid: String? = null
}

/*
 * Serializable holder of one nullable uuid; Jackson skips unknown JSON fields.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class DriverRoutePlanInfo:Serializable {
    var uuid: String? = null
}

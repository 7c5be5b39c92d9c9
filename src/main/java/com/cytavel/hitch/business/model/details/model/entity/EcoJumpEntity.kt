/*
 * Serializable, Jackson-bound holder for one jump URL, empty until set.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class EcoJumpEntity : Serializable {
    var jumpUrl: String = ""
}

/*
 * A serializable discovery entry read from JSON; every field is non-null and defaults to an empty
 * string, 0 or false.
 */
package com.cytavel.hitch.business.main.common.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchDiscoveryItem(
        var text: String = "",
        var count: Int = 0,
        var cityCode: String = "",
        var isChecked: Boolean = false,
        var adCode: String = ""
) : Serializable

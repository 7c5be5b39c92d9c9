/*
 * Holds virtualName and virtualNum from JSON; absent fields default to empty strings, while
 * explicit nulls stay null.
 */
package com.cytavel.hitch.business.main.passenger.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PropertyDetail(
        var virtualName: String? = "",
        var virtualNum: String? = "") {
}

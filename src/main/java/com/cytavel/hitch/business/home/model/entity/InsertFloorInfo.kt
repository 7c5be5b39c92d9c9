/*
 * Jackson-mapped display data: title, button text, icon URL, background color and link, each
 * defaulting to an empty string.
 */
package com.cytavel.hitch.business.home.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class InsertFloorInfo(
    var title: String = "",

    var buttonText: String = "",

    var iconUrl: String = "",

    var bgColor: String = "",

    var link: String = ""
)

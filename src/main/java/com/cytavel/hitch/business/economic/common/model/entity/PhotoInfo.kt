/*
 * Three photos, a guide URL and button text, nullable yet defaulting to empty strings.
 */
package com.cytavel.hitch.business.economic.common.model.entity

data class PhotoInfo(
    var topPhoto: String? = "",
    var middlePhoto: String? = "",
    var bottomPhoto: String? = "",
    var guideUrl: String? = "",
    var buttonText: String? = ""
)

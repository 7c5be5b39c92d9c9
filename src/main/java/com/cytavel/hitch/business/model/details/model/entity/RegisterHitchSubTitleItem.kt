/*
 * Holds one sub-title entry that pairs an image URL with its text.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RegisterHitchSubTitleItem {

    var imageUrl = ""
    var text = ""
}

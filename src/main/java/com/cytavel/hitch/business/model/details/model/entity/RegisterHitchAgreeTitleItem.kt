/*
 * Holds one agreement-title entry: display text and the URL it jumps to.
 */
package com.cytavel.hitch.business.model.details.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class RegisterHitchAgreeTitleItem {

    var text = ""
    var jumpUrl = ""
}

/*
 * Location message model holding addresses, string coordinates and text.
 */
package com.cytavel.imbundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ImMapMessage(
        var shortAddress: String = "",
        var longAddress: String = "",
        var lon: String = "",
        var lat: String = "",
        var content: String = ""
) : ImBaseMessage() {
    /**
     * Declared in the body, so equals, hashCode and toString ignore it.
     */
    var tips = ""
}

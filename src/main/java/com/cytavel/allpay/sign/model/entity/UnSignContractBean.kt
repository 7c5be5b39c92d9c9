/*
 * Unsign model; unknown JSON fields are ignored, and every field defaults to "".
 */
package com.cytavel.allpay.sign.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
class UnSignContractBean : Serializable {
    var sceneType: String = ""
    var businessType: String = ""
    var unsignReason: String = ""
    var actionOrigin: String = ""
}

/*
 * A Jackson-mapped response that ignores unknown JSON keys. Fields missing from the JSON stay
 * null, and the companion holds two integer constants.
 */
package com.cytavel.facebundle.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthAgreementResp {

    companion object {
        const val AUTH_GO_AUTHORIZE = 1
        const val AUTH_GO_DECLARE = 2
    }

    var ver : String? = null
    var status : Int? = null
    var url : String? = null
    var faceAuthHeadPortraitImg : String? = null
    var authItems : List<String>? = null


}

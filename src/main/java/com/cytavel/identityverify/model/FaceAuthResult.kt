/*
 * Holds the face-auth reply serialized back to the page, with code starting as fail.
 */
package com.cytavel.identityverify.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FaceAuthResult {
    var code: String = "fail"
    var errMsg: String? = ""
    var data: String? = ""
}

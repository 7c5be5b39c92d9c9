/*
 * Holds the face-auth request parsed from page JSON, ignoring any unknown fields.
 */
package com.cytavel.identityverify.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class FaceAuthRequest {
    var scene: String? = null
    var authorizationCode: String? = ""
}

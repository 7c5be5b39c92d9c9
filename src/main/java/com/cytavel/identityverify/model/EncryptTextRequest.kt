package com.cytavel.identityverify.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** Text that the identity page asks the security kit to encrypt. */
@JsonIgnoreProperties(ignoreUnknown = true)
class EncryptTextRequest {
    var text: String? = null
}

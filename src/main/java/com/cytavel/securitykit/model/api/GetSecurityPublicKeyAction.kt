/*
 * Request model for the public-key retrieval action, carrying an optional device hash.
 */
package com.cytavel.securitykit.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("retrieve.public.key")
class GetSecurityPublicKeyAction(deviceHash: String? = null):BaseApiModel() {

    var deviceHash: String? = deviceHash

}

/*
 * Request model marked with the action "bio.auth.callback", holding a nullable response payload
 * and a non-null transaction id.
 */
package com.cytavel.facebundle.model.api

import com.cytavel.facebundle.model.ResponseData
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("bio.auth.callback")
class AuthCallbackRequest: BaseApiModel() {
    var responseData: ResponseData? = null
    var transactionId: String = ""
}

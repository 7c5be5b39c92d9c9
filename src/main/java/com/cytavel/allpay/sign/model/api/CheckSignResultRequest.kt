/*
 * Request model for the user.sign.record action; sceneList is empty unless the caller sets it.
 */
package com.cytavel.allpay.sign.model.api

import com.cytavel.allpay.base.model.api.BasePayApiModel
import com.cytavel.networking.http.core.ActionValue

@ActionValue("user.sign.record")
class CheckSignResultRequest() : BasePayApiModel() {
    var sceneList: List<String> = emptyList()
}

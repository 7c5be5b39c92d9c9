/*
 * Parameters for the user.face.authInfo.needlogin action; name, mobile and cardId default to null,
 * while scene is non-null and defaults to empty.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.face.authInfo.needlogin")
class UserFaceAuthInfoNeedLoginAction(
    var name: String? = null,
    var mobile: String? = null,
    var cardId: String? = null,
    var scene: String = ""
) : BaseApiModel()

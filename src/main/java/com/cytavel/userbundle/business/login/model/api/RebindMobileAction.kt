/*
 * Parameter holder for the user.retrieve.rebindMobile action: the nullable strings default to
 * empty text, except encryptUid, which defaults to null; changeType defaults to 0.
 */
package com.cytavel.userbundle.business.login.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.retrieve.rebindMobile")
class RebindMobileAction(
    var faceOrderId: String? = "",
    var mobile: String? = "",
    var oldMobile: String? = "",
    var code: String? = "",
    var encryptUid: String? = null,
    var changeType: Int = 0,
    var verificationAuthToken: String = ""
) : BaseApiModel()

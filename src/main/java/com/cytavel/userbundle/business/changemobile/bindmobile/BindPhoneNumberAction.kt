package com.cytavel.userbundle.business.changemobile.bindmobile

import com.cytavel.networking.http.core.BaseApiModel

/**
 * Request body of the third-party phone bindings; the action is set per binding, so it carries no
 * ActionValue.
 */
class BindPhoneNumberAction(
    var action: String?,
    var mobile: String?,
    var code: String?,
    var encryptUid: String?,
    var faceOrderId: String?,
    var alipayUserId: String?
) : BaseApiModel()

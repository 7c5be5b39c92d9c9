/*
 * Request body for the autopay query, tagged with its action value and carrying both location
 * codes.
 */
package com.cytavel.platform.accountinfo.autopay.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.ali.autopay")
class AutoPayRequest : BaseApiModel() {
    var adCode: String = ""
    var cityCode: String = ""
}

/*
 * Request body for the basic account info query, tagged with its action value and carrying both
 * location codes.
 */
package com.cytavel.platform.accountinfo.useraccount.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.basicInfo")
class UserAccountRequest : BaseApiModel() {
    var adCode: String = ""
    var cityCode: String = ""
}

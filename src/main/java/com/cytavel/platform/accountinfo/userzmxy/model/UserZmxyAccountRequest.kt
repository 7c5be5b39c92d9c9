/*
 * Request body sent under the zhima.free.config action, carrying the ad code and city code fields.
 */
package com.cytavel.platform.accountinfo.userzmxy.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("zhima.free.config")
class UserZmxyAccountRequest : BaseApiModel() {
    var adCode: String = ""
    var cityCode: String = ""
}

/*
 * Request model for user.wallet.spotLight.data. Its user id and city code stay empty until the
 * caller sets them.
 */
package com.cytavel.userbundle.business.wallet.home.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.wallet.spotLight.data")
class WalletSpotLightRequest : BaseApiModel() {
    /**
     * 用户id
     */
    var userNewId: String? = ""

    /**
     * 城市码
     */
    var cityCode: String? = ""
}

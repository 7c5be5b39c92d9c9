/*
 * Request model for the user.account.withdrawDetail.new action that sends the current ad code and
 * city code.
 */
package com.cytavel.userbundle.business.balancedetail.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.account.withdrawDetail.new")
class WithdrawDetailAction : BaseApiModel() {

    /**
     * Both codes are read once, when the object is constructed.
     */
    val adCode: String? = LocationManager.getInstance().getAdCode()
    val cityCode: String? = LocationManager.getInstance().getCityCode()
}

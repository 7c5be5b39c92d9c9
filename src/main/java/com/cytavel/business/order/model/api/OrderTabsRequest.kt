/*
 * Trip tabs request; city code and area code both default to empty strings when omitted.
 */
package com.cytavel.business.order.model.api

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

@ActionValue("user.ride.tripTabs")
class OrderTabsRequest(
    var cityCode:String="",
    var adCode:String="") :BaseApiModel()

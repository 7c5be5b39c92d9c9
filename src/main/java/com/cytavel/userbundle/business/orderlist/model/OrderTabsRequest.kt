/*
 * Carries a city code and adcode, both empty by default, under its action value; Jackson ignores
 * unknown properties.
 */
package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("user.ride.tripTabs")
@JsonIgnoreProperties(ignoreUnknown = true)
class OrderTabsRequest(
    var cityCode: String = "",   //城市code
    var adCode: String = "" //城市的adcode
) : BaseApiModel()

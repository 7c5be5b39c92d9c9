/*
 * Serializable passenger total with area name and code, plus a nullable CommercialArea list.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable
import java.util.ArrayList

data class NearbyPassengers(
    var total: Int = 0,//乘客数量
    var adCode: String = "",
    var adName: String = "",
    var itemList: ArrayList<CommercialArea>? = null
) : Serializable

/*
 * A passenger total plus a nullable list of HotCommercialArea entries.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.util.ArrayList

data class HotPassengers(
    var total: Int = 0,//乘客数量
    var itemList: ArrayList<HotCommercialArea>? = null
)

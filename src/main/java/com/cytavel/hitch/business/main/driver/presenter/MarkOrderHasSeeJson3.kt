/*
 * Converts a list of driver order-seen records into JSON text via JsonUtils.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.publicbundle.utils.JsonUtils

fun markOrderHasSeeJson3(localList: ArrayList<DriverOrderSee>): String = JsonUtils.toJson(localList)

/*
 * Turns a DriverOrderSee list into a string by passing the receiver list to JsonUtils.serialize.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.publicbundle.utils.JsonUtils

private val toOrderSeeJsonFirst: ArrayList<DriverOrderSee>.() -> String = JsonUtils::serialize

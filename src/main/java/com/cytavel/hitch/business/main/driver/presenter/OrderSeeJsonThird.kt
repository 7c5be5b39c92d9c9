/*
 * Converts the receiver DriverOrderSee list to a string by delegating to JsonUtils.serialize.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.publicbundle.utils.JsonUtils

private val toOrderSeeJsonThird: ArrayList<DriverOrderSee>.() -> String = JsonUtils::serialize

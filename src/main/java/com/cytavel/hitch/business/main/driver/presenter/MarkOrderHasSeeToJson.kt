/*
 * Turns the local list of DriverOrderSee entries into a JSON string through JsonUtils.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.publicbundle.utils.JsonUtils

import java.util.ArrayList

internal suspend fun markOrderHasSeeToJson(localList: ArrayList<DriverOrderSee>) = JsonUtils.toJson(localList)

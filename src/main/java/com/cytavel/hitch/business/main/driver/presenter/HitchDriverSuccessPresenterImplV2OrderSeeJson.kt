/*
 * Serializes a list of DriverOrderSee entries into one JSON string by passing it to JsonUtils.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee
import com.cytavel.publicbundle.utils.JsonUtils
import java.util.ArrayList

internal suspend fun serializeOrderSee(localList: ArrayList<DriverOrderSee>): String {
    return JsonUtils.toJson(localList)
}

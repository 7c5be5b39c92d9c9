/*
 * Request for the driver discovery list. journeyTypeList starts with whatever allPoolingTypes()
 * returns, computed anew for each instance, unless a caller replaces it.
 */
package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.hitchplatform.utils.allPoolingTypes
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue(value = "hitch.driver.discover")
class HitchDiscoveryListRequest : HitchApiModel() {
    //0：顺风车 1：顺路车 2：专车凑顺风 3:专车凑顺路
    var journeyTypeList: IntArray = allPoolingTypes()
}

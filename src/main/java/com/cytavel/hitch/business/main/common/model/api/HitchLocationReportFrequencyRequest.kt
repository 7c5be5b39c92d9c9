/*
 * Request for the position-reporting frequency config. It defaults to product type 1 and user type
 * 2, and the optional order guid starts empty.
 */
package com.cytavel.hitch.business.main.common.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
@ActionValue(value = "hitch.safe.position.getPositionFrequencyConfig")
class HitchLocationReportFrequencyRequest : HitchApiModel() {

    //1专车，2顺风车
    var productType = 1

    //1乘客端，2司机端
    var userType = 2

    var orderGuid: String? = ""
}

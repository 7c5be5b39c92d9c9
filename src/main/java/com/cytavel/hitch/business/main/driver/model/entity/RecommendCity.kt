package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * A destination city recommended to the driver across cities: total passengers waiting there and
 * the recommendation type the city list shows.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class RecommendCity : Serializable {
    var cityCode: String = ""
    var cityName: String = ""
    var total: Int = 0
    var type: Int = 0
}

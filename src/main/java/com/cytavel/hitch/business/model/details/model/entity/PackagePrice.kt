/*
 * Holds a package order's price figures (base price, tip, bounty, mileage, pool fare and bargain
 * amounts) as Serializable fields; Jackson skips unknown JSON fields.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class PackagePrice : Serializable{
    /**
     * This is the only field here with a non-null default.
     */
    var bountyGuid: String = ""
    var bounty: Int? = null
    var driverMileagePrice: Int? = null
    var driverProPoolFarePrice : Int? = null
    // 是否通行高速
    var hasThroughHighway : Boolean? = null
    var totalBounty: Int? = null
    var price: Int? = null
    var tipPrice: Int? = null
    var ruleUrl: String? = null
    var driverBargainDiffPrice: Int? = null
    var driverBargainPrice: Int? = null
    var driverDiscount: Int? = null
}

/*
 * Optional DSL URL and DslData pair, read leniently by Jackson.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.vehicle.ui.magicbanner.model.DslData
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import java.io.Serializable

@JsonIgnoreProperties(ignoreUnknown = true)
data class ExpressCommonRule(
    val dslUrl: String? = null,
    val dslData: DslData? = null
): Serializable{
    /**
     * Constant body property, left out of equals, hashCode and copy.
     */
    val businessType = "DeliveryHome"
}

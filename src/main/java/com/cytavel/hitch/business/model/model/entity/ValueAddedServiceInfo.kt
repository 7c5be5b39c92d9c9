/*
 * Describes one value-added service option: its type, integer price, three icon strings, and flags
 * marking it non-optional and currently selected.
 */
package com.cytavel.hitch.business.model.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ValueAddedServiceInfo(var serviceType: Int = 0,
                                 var iconHeaderUrl: String = "",
                                 var iconText: String = "",
                                 var iconEndUrl: String = "",
                                 var servicePrice: Int = 0,
                                 var nonOptional: Boolean = false, // 不可选
                                 var selected: Boolean = false, // 选中状态
                                 ) {

}

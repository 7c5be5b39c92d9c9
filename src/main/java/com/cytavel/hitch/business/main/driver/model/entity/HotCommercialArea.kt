/*
 * One area entry with a count plus name and code strings.
 */
package com.cytavel.hitch.business.main.driver.model.entity

data class HotCommercialArea(
    var count: Int = 0,
    var poiName: String = "",
    var adName: String = "",
    var adCode: String = ""
)

/*
 * Holds one address record bound from JSON with unknown keys ignored. If the key is missing,
 * recommendType starts at 1.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverMainAddress {

    var adCode: String = ""

    var adName: String = ""

    var address: String = ""

    var cityCode: String = ""

    var isChecked: Boolean = false

    var orderNum: Int = 0

    var recommendType = 1

}

/*
 * Holds a tab name and switch flags; switches default to false, the name to null.
 */
package com.cytavel.hitch.business.main.driver.model.entity

class EcoConfigResponse {
    var carpoolTabName: String? = null
    var ecoDriverTabSwitch: Boolean? = false
    var carpoolTabSwitch: Boolean? = false
}

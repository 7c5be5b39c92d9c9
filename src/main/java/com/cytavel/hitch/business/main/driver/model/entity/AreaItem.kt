/*
 * Mutable serializable holder for a count and two strings, defaulting empty.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

class AreaItem : Serializable {

    var count: Int = 0
    var adCode: String = ""
    var adName: String = ""
}

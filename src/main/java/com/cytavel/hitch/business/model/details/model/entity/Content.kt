/*
 * A mutable, Serializable text style whose font may be null and whose size defaults to 12.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

class Content : Serializable {
    var font: String? = null
    var text = ""
    var color = ""
    var fontSize = 12
}

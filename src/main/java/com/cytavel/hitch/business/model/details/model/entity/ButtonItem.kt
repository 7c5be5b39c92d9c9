/*
 * Serializable button with an integer action code and label text, defaulting to 0 and empty.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

class ButtonItem : Serializable {
    var action = 0
    var text = ""
}

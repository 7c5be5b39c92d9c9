/*
 * Same fields as GiftButton, used for gift text; size defaults to 12.
 */
package com.cytavel.hitch.business.model.passenger

class GiftText {
    var font: String? = null
    var text: String = ""
    var color: String = ""
    var fontSize: Int = 12
}

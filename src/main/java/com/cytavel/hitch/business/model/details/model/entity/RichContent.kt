/*
 * Holds one styled text run: text, colour, weight and a font size that defaults to 0.
 */
package com.cytavel.hitch.business.model.details.model.entity

class RichContent {

    var text: String? = null
    var textColor: String? = null
    var textFontSize: Int = 0
    var textFontWeight: String? = null
}

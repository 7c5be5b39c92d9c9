/*
 * Describes one dialog button: text styling from DialogText plus link, gradient fill, outline,
 * title, background and auto-close settings.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data

class ButtonListData : DialogText() {
    var url: String? = null
    var gradientColors: Array<String>? = null
    var cornerRadius: Float? = null
    var borderWidth: Number? = null
    var borderColor: String? = null
    var title: String? = null
    var bgColor: String? = null
    var clickAutoClose: Boolean? = null
}

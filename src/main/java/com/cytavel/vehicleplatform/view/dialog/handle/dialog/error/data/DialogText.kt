/*
 * Styling for one piece of dialog text: string, colour, weight and size.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data

import java.io.Serializable

open class DialogText : Serializable {
    var text: String? = null
    var color: String? = null
    var intColor: Int? = null
    var weight: String? = null
    var size: Float? = null
}

/*
 * Full description of an error dialog: text, up to two buttons, box and backdrop styles, plus
 * toastKey.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data

import java.io.Serializable

class ErrorDialogData : Serializable {
    var content: DialogText? = null
    var title: DialogText? = null
    var buttonList: Array<ButtonListData>? = null
    var alert: Box? = null
    var mask: Mask? = null
    val toastKey: String? = null
}

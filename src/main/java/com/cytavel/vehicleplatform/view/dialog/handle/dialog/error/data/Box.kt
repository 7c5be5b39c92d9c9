package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data

import java.io.Serializable

/**
 * Every field is nullable and defaults to null, so partial styles are allowed.
 */
data class Box(
    var showCloseButton: Boolean? = null,
    var cornerRadius: Float? = null,
    var borderWidth: Number? = null,
    var borderColor: String? = null,
    var color: String? = null,
    // A tap on the box itself, outside its buttons, closes the dialog.
    var isInnerTouchable: Boolean? = null
) : Serializable

/*
 * Backdrop behind the dialog: colour, alpha, window coverage, and whether tapping closes it.
 */
package com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data

import java.io.Serializable

data class Mask(
    var color: String? = null, var alpha: Number? = null,
    var coverWindow: Boolean? = null,
    var clickAutoClose: Boolean? = null
) : Serializable

/*
 * Describes one selectable card row: layout, data, outline color and binding callback.
 */
package com.cytavel.hitch.business.publish

import android.view.View

class VehicleType(
    val id: String = "",
    val layout: Int = 0,
    val data: Any? = null,
    val outlineColor: String? = null,
    val binding: ((View, Any?) -> Unit)? = null
)

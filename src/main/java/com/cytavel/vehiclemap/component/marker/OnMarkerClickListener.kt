/*
 * Callback with no arguments, run when a marker is tapped.
 */
package com.cytavel.vehiclemap.component.marker

interface OnMarkerClickListener {
    fun onClick()
}

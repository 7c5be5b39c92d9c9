/*
 * Declares show, hide and refresh calls, plus one that takes a CharSequence message.
 */
package com.cytavel.mapcommon.map

interface PlatformMapAnchor {
    fun show()
    fun showMessage(message: CharSequence)
    fun hide()
    fun refresh()
}

// Stand-in for the scan SDK's viewfinder (part of the camera scan view, not in the tree): it draws no
// frame and keeps the label shown under it.
package com.cytavel.scancode

import android.content.Context
import android.view.View

class ViewfinderView(context: Context) : View(context) {

    var labelText: String? = null
        private set

    fun setLabelText(text: String?, isBold: Boolean) {
        labelText = text
        contentDescription = text
    }
}

package com.cytavel.eco.aac.view

import android.view.View

/**
 * Finds a sub-module's views under its root view; null while the module has no view.
 */
class EcoViewDelegate(private val rootView: View?) {
    fun <T : View> getView(id: Int): T? = rootView?.findViewById(id)
}

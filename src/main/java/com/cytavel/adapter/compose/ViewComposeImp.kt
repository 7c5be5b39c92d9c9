/*
 * Declares a contract for supplying a list of views and a refresh call.
 */
package com.cytavel.adapter.compose

import android.view.View

interface ViewComposeImp {
    fun getViewList(): List<View>
    fun refresh()
}

/*
 * Works as a factory function that builds a new cancel-order dialog for the held context on every
 * call.
 */
package com.cytavel.hitch.business.match.presenter

import android.content.Context
import com.cytavel.hitch.business.match.dialog.DriverCancelOrderDialog

internal class DialogInitializer(private val context: Context) : () -> DriverCancelOrderDialog {
    override fun invoke(): DriverCancelOrderDialog {
        return DriverCancelOrderDialog(context)
    }
}

/*
 * Implements the insert-dialog listener with empty callbacks, so showing and dismissing the dialog
 * do nothing here.
 */
package com.cytavel.hitch

import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener

internal class HitchHomeModuleAddRouterInterceptorListener : IWKInsertDialogListener {
    override fun onShowing() {
    }

    override fun onDismiss(byUser: Boolean) {
    }
}

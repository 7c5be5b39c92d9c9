package com.cytavel.magiccube.loader.insert

/**
 * The shown and dismissed events of a card dialog; both do nothing unless overridden.
 */
interface IWKInsertDialogListener {

    fun onShowing() {}

    /** [byUser] is the value passed to [IWKInsert.dismiss]; false when the dialog went by itself. */
    fun onDismiss(byUser: Boolean) {}
}

package com.cytavel.magiccube.loader.insert

/**
 * A loaded card that shows as a dialog.
 */
interface IWKInsert {

    fun show()

    fun setDialogListener(listener: IWKInsertDialogListener)

    fun dismiss(canceled: Boolean)

    fun isShowing(): Boolean

    fun close()
}

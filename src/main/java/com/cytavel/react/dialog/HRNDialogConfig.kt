package com.cytavel.react.dialog

/**
 * An RN dialog: the bundle that holds it (biz, bundle and the shell entry that hosts dialogs), the
 * dialog component the shell shows, and the props handed to it.
 */
class HRNDialogConfig(
    val biz: String,
    val bundle: String,
    val entry: String,
    val dialogName: String,
    val payload: Map<String, Any>? = null
)

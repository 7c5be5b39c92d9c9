package com.cytavel.hitch.utils.platformdialog

import android.app.Dialog
import android.content.Context
import androidx.appcompat.app.AlertDialog

/** Makes the platform alerts. */
object PlatformDialogV2Helper {
    /** The alert of adapter, not yet shown; without a cancel button it has only the confirm one. */
    fun createDialog(context: Context, adapter: PlatformDialog02AdapterImpl): Dialog =
        AlertDialog.Builder(context)
            .setTitle(adapter.title)
            .setMessage(adapter.content)
            .setPositiveButton(adapter.confirmText ?: context.getString(android.R.string.ok)) { dialog, _ -> adapter.confirm(dialog) }
            .apply { adapter.cancelText?.let { setNegativeButton(it, null) } }
            .create()
}

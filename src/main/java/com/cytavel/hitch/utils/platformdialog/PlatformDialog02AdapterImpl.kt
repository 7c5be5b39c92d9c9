package com.cytavel.hitch.utils.platformdialog

import android.content.DialogInterface
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

/**
 * A platform alert of the backend's ErrorDialogData: its title, content and buttons; the last
 * button confirms (confirm runs with the dialog), one before it cancels.
 */
class PlatformDialog02AdapterImpl(val data: ErrorDialogData, val confirm: (DialogInterface) -> Unit) {
    val title: String? get() = data.title?.text
    val content: String? get() = data.content?.text
    val confirmText: String? get() = data.buttonList?.lastOrNull()?.title
    val cancelText: String? get() = data.buttonList?.takeIf { it.size > 1 }?.first()?.title
}

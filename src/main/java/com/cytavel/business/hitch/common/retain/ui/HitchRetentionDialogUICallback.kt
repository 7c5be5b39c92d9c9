package com.cytavel.business.hitch.common.retain.ui

/**
 * Clicks inside the dialog that change what it shows.
 */
sealed class HitchRetentionDialogUICallback {
    sealed class OperationsClick : HitchRetentionDialogUICallback() {
        /** The radio row of [value] was clicked while it was [selected]. */
        data class RadioBox(val value: String, val selected: Boolean) : OperationsClick()
    }
}

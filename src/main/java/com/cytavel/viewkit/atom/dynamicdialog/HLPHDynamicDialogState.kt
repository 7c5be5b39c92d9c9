package com.cytavel.viewkit.atom.dynamicdialog

/**
 * What a HLPHDynamicDialog is to show: a HLPHDynamicDialogType type and the dialog's params.
 */
data class HLPHDynamicDialogState(
    val type: Int,
    val templateParams: HashMap<String, out Any?>?
)

package com.cytavel.viewkit.atom.dynamicdialog

/**
 * The kinds of dialog a HLPHDynamicDialog can show. The type is also the router key that the
 * dialog's PHCommonBaseDialog is registered under.
 */
enum class HLPHDynamicDialogType(val type: Int) {
    PH_HB_INSERT_AD_DIALOG(1),
    PH_ADVERT_HELPER_DIALOG(2),
    PH_DSL_BOTTOM_DIALOG(3),
    PH_DSL_MIDDLE_DIALOG(4)
}

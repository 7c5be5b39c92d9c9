/*
 * Shows a bottom-sheet notice whose only wired control, tvClose, dismisses it.
 */
package com.cytavel.hitch.business.securitycenter.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import kotlinx.android.synthetic.main.hitch_dialog_order_share_empty.*

class HitchOrderShareEmptyDialog : HitchBaseDialog() {

    companion object {

        /**
         * The dialog takes no arguments or state, so every call returns a new, identical dialog.
         */
        fun create(): HitchOrderShareEmptyDialog {
            return HitchOrderShareEmptyDialog()
        }

    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_order_share_empty
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        tvClose.setOnClickListener { dismiss() }
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

}

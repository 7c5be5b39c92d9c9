/*
 * Shows a bottom sheet after an evaluation: it inflates its layout, sets a title chosen by type (1
 * and 2 have their own strings, any other value leaves it empty) and lets the close icon dismiss
 * it.
 */
package com.cytavel.hitch.business.order.evaluate.view

import android.content.Context
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.inflateDetached
import kotlinx.android.synthetic.main.hitch_dialog_evaluate_succ.*

class EvaluateSuccDialog(var type: Int, mContext: Context) : BottomSheetDialog(mContext) {

    init {
        setContentView(inflateDetached(mContext, R.layout.hitch_dialog_evaluate_succ))
        titleTv.text = when (type) {
            1 -> {
                mContext.getString(R.string.hitch_evaluate_driver)
            }
            2 -> {
                mContext.getString(R.string.hitch_evaluate_passenger)
            }
            else -> ""
        }
        closeIv.setOnClickListener {
            dismiss()
        }

    }
}

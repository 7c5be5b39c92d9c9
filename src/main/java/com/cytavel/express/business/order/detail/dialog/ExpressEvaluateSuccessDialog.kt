/*
 * Bottom-sheet confirmation shown after an evaluation is submitted. Its title uses the same type
 * rule as the rating dialog: 1 gives the driver string, 2 the passenger string, and any other
 * value an empty title. The close icon dismisses it.
 */
package com.cytavel.express.business.order.detail.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import kotlinx.android.synthetic.main.dialog_express_evaluate_success.*

class ExpressEvaluateSuccessDialog(var type: Int) : HitchBaseDialog() {
    /**布局id*/
    override fun getContentViewId(): Int  = R.layout.dialog_express_evaluate_success

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun useBottomSheet(): Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)

        titleTv.text = when (type) {
            1 -> context?.getString(R.string.express_evaluate_driver)
            2 -> context?.getString(R.string.express_evaluate_passenger)
            else -> ""
        }
        // 关闭
        closeIv.setOnClickListener { dismiss() }

    }


}

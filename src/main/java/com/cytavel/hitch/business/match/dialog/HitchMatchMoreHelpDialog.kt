/*
 * A bottom-sheet dialog with two actions: cancel, or open a complaint flow. Create it with
 * newInstance, which stores the business type in the arguments, and onCreate reads the type back.
 * A complaint tap dismisses this sheet and then asks HitchPreOrderComplaintManager to show the
 * complaint dialog for that type. The reason picked there is passed on to whatever callback is set
 * at that moment.
 */
package com.cytavel.hitch.business.match.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.order.complain.HitchPreOrderComplaintManager
import com.cytavel.hitch.business.order.complain.dialog.HitchPreOrderComplaintDialog
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import kotlinx.android.synthetic.main.hitch_dialog_match_more_help.*

class HitchMatchMoreHelpDialog : HitchBaseDialog() {

    // Falls back to 1 only when the dialog has no arguments at all.
    private var businessType = 1

    var callback: HitchPreOrderComplaintDialog.Callback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments exist but lack the key, Bundle.getInt returns 0, not 1, so the elvis
        // default does not apply.
        businessType = arguments?.getInt(BUSINESS_TYPE_KEY)
            ?: 1
    }

    override fun useBottomSheet() = true

    override fun getContentViewId(): Int = R.layout.hitch_dialog_match_more_help

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvComplaint.setOnClickListener {
            onComplaintClick(it)
        }
        tvCancel.setOnClickListener {
            onCancelClick(it)
        }
    }

    override fun onResume() {
        super.onResume()
        // This is reapplied on every resume, so the sheet can be dismissed by an outside touch or
        // by back.
        setCanceledOnTouchOutside(true)
        setCancelable(true)
    }

    private fun onCancelClick(view: View) {
        dismiss()
    }

    private fun onComplaintClick(view: View) {
        dismiss()
        HitchPreOrderComplaintManager
            .showComplaintDialog(requireActivity(), businessType) {
                // If callback is null when a reason is chosen, the reason is dropped.
                callback?.onReasonSelected(it)
            }
    }

    companion object {

        private const val BUSINESS_TYPE_KEY = "key_business_type"

        /**
         * Putting the type in arguments lets onCreate recover it when the fragment is recreated.
         */
        fun newInstance(businessType: Int): HitchMatchMoreHelpDialog {
            return HitchMatchMoreHelpDialog().apply {
                arguments = Bundle().apply {
                    putInt(BUSINESS_TYPE_KEY, businessType)
                }
            }
        }
    }
}

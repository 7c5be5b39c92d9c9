/*
 * A bottom-sheet dialog that shows a title, a subtitle and one row per fee reason, each row marked
 * and tinted by that reason's finish flag. newInstance packs the reasons and titles into the
 * fragment arguments, onCreate reads them back into fields with default texts, and onViewCreated
 * builds the rows and wires the close, remind and contact taps. The remind and contact callbacks
 * are plain properties set by the caller, not arguments.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.api.DriverFeeReason
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ext.click
import kotlinx.android.synthetic.main.hitch_dialog_driver_detail_fee_reason.*
import kotlinx.android.synthetic.main.hitch_dialog_driver_detail_fee_reason_item.view.*
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class HitchDriverFeeReasonDialog : HitchBaseDialog() {

    companion object {

        private const val ARG_REASONS = "params_reason"
        private const val ARG_MAIN_TITLE = "params_main_title"
        private const val ARG_SUB_TITLE = "params_sub_title"

        fun newInstance(
            reasons: ArrayList<DriverFeeReason>,
            mainTitle: String? = null,
            subTitle: String? = null
        ): HitchDriverFeeReasonDialog {
            return HitchDriverFeeReasonDialog().apply {
                val args = Bundle()
                // An ArrayList is taken because it is Serializable, which putSerializable needs;
                // onCreate casts it back to a List.
                args.putSerializable(ARG_REASONS, reasons)
                // Null titles are stored as null here, and onCreate swaps them for its default
                // texts.
                args.putString(ARG_MAIN_TITLE, mainTitle)
                args.putString(ARG_SUB_TITLE, subTitle)
                arguments = args
            }
        }
    }

    var onRemindClick: (() -> Unit)? = null
    var onContactClick: (() -> Unit)? = null

    private var reasons = listOf<DriverFeeReason>()
    private var mainTitle = ""
    private var subTitle = ""

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_detail_fee_reason
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast turns a missing or mistyped argument into an empty list, which yields a
        // dialog with no reason rows.
        reasons = arguments?.getSerializable(ARG_REASONS) as? List<DriverFeeReason> ?: emptyList()
        // The default applies whenever the argument is absent or null, so an empty string passed
        // in is shown as empty.
        mainTitle = arguments?.getString(ARG_MAIN_TITLE) ?: "本行程不满足「极速到账」条件"
        subTitle = arguments?.getString(ARG_SUB_TITLE) ?: "满足以下全部条件可极速到账，你也可联系乘客快速操作到达"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        // Click flows are collected in the fragment's lifecycleScope, so collection stops when the
        // dialog is destroyed.
        ivClose.click().onEach { dismiss() }.launchIn(lifecycleScope)
        tvMainTitle.text = mainTitle
        tvSubTitle.text = subTitle
        reasons.forEach {
            val item =
                LayoutInflater.from(context).inflate(R.layout.hitch_dialog_driver_detail_fee_reason_item, llReasons, false)
            // finish picks both the icon here and the text color below, so a finished reason shows
            // the right mark and the grey tone.
            item.ivReasonStatus.setImageResource(if (it.finish) R.drawable.hitch_driver_fee_reason_right else R.drawable.hitch_driver_fee_reason_wrong)
            item.tvReason.text = it.sentence
            item.tvReason.setTextColor(Color.parseColor(if (it.finish) "#5A6066" else "#FE9222"))
            llReasons.addView(item)
        }
        // Remind and contact only invoke the callbacks and leave the dialog open; with no callback
        // set the tap does nothing.
        tvRemind.click().onEach { onRemindClick?.invoke() }.launchIn(lifecycleScope)
        tvContact.click().onEach { onContactClick?.invoke() }.launchIn(lifecycleScope)
    }

    override fun useBottomSheet(): Boolean {
        return true
    }
}

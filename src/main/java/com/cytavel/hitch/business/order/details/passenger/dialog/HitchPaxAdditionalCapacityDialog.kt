/*
 * Offers a bottom sheet with three numbered options; tapping one reports 1, 2 or 3 through
 * onResultListener and closes the sheet. newInstance puts the title and subtitle into the fragment
 * arguments. onViewCreated reads them back into fields, then initView shows them and initListener
 * wires the options. The listener is a plain property, so the caller sets it on the instance after
 * creating it.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.business.hitch.common.ext.runThrottled
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.databinding.HitchDialogPaxAddtionalCapacityBinding
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class HitchPaxAdditionalCapacityDialog : HitchBaseDialog() {

    private lateinit var binding: HitchDialogPaxAddtionalCapacityBinding

    /**
     * The listener is called with a null-safe invoke, so if it is unset a tap only dismisses the
     * sheet.
     */
    var onResultListener: ((chooseNum: Int) -> Unit)? = null

    override fun getContentViewId() = R.layout.hitch_dialog_pax_addtional_capacity

    override fun getTheme() = R.style.HitchBottomSheetDialogTheme


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = HitchDialogPaxAddtionalCapacityBinding.bind(rootView.getChildAt(0))

        // Outside taps are ignored, but isCancelable is left unchanged.
        isCanceledOnTouchOutside = false

        // Without arguments, both fields stay null and both text views show no text.
        title = arguments?.getString(KEY_DIALOG_TITLE)
        subTitle = arguments?.getString(KEY_DIALOG_SUB_TITLE)

        initView()
        initListener()
    }

    private var title: String? = null
    private var subTitle: String? = null

    fun initView() {
        binding.tvTitle?.text = title
        binding.tvSubTitle?.text = subTitle
    }

    override fun useBottomSheet() = true


    /**
     * Each handler invokes the listener before dismiss, so the caller gets the chosen number while
     * the dialog is still attached.
     */
    fun initListener() {
        binding.viewOption3?.setOnClickListener {
            runThrottled {
                onResultListener?.invoke(3)
                dismiss()
            }
        }
        binding.viewOption2?.setOnClickListener {
            runThrottled {
                onResultListener?.invoke(2)
                dismiss()
            }
        }
        binding.viewOption1?.setOnClickListener {
            runThrottled {
                onResultListener?.invoke(1)
                dismiss()
            }
        }
    }

    companion object {
        private const val KEY_DIALOG_TITLE = "key_dialog_title"
        private const val KEY_DIALOG_SUB_TITLE = "key_dialog_sub_title"
        fun newInstance(title: String, subTitle: String) = HitchPaxAdditionalCapacityDialog().apply {
            val bundle = Bundle()
            bundle.putString(KEY_DIALOG_TITLE, title)
            bundle.putString(KEY_DIALOG_SUB_TITLE, subTitle)
            arguments = bundle
        }
    }
}

/*
 * Shows a bottom-sheet dialog that confirms before a call is placed, and hands each choice to a
 * PhoneContactFunctionalCallback. onViewCreated binds the layout and wires the views. The close
 * icon dismisses the dialog itself. The two text buttons only report onConfirm or onCancel and do
 * not dismiss, so closing after those choices is up to the callback.
 */
package com.cytavel.express.business.driver.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.databinding.ExpressPhoneContactDialogBinding
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * 拨打电话的二次确认弹窗
 */
class ExpressPhoneContactDialog : HitchBaseDialog() {

    companion object {
        fun newInstance() = ExpressPhoneContactDialog()
    }

    private var callback: PhoneContactFunctionalCallback? = null
    private lateinit var binding: ExpressPhoneContactDialogBinding

    /**
     * Set it before the view is created so that show() reaches it. The buttons read the field at
     * click time, so a later change still receives the clicks.
     */
    fun setCallback(callback: PhoneContactFunctionalCallback?) {
        this.callback = callback
    }

    override fun getContentViewId(): Int {
        return R.layout.express_phone_contact_dialog
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = ExpressPhoneContactDialogBinding.bind(rootView.getChildAt(0))
        initListener()
        setCanceledOnTouchOutside(true)
    }

    fun initListener() {

        binding.ivClose?.setOnClickListener {
            dismiss()
        }

        // show() fires during view setup, once each time the view is created.
        callback?.show()

        // tvMakeHou reports onConfirm and tvStillDial reports onCancel; neither one closes the
        // dialog.
        binding.tvMakeHou?.setOnClickListener {
            callback?.onConfirm()
        }

        binding.tvStillDial?.setOnClickListener {
            callback?.onCancel()
        }
    }

    interface PhoneContactFunctionalCallback {
        fun onConfirm()
        fun onCancel()
        fun show()
    }
}

/*
 * Reports a virtual phone number failure in a bottom sheet, with the title and subtitle taken from
 * an event passed through the arguments. The close icon dismisses the dialog. The confirm button
 * only calls the callback set through setCallBack and leaves dismissing to that callback.
 */
package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.TcpVirtualMobileExceptionEvent
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import kotlinx.android.synthetic.main.hitch_dialog_phone_fail.*

class HitchPhoneFailDialog : HitchBaseDialog() {

    interface DialogCallBack {
        /**
         * 点击了确认
         */
        fun onConfirm()
    }

    companion object {

        fun newInstance(data: TcpVirtualMobileExceptionEvent): HitchPhoneFailDialog {
            return HitchPhoneFailDialog().apply {
                val args = Bundle()
                args.putSerializable(KEY_DIALOG_DATA, data)
                arguments = args
            }
        }

        private const val KEY_DIALOG_DATA = "key_dialog_data"
    }

    // The callback lives only in this field, not in the arguments, so it must be set on the same
    // instance that is shown.
    private var callBack: DialogCallBack? = null

    private var exceptionEvent: TcpVirtualMobileExceptionEvent? = null

    override fun getContentViewId(): Int = R.layout.hitch_dialog_phone_fail

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        exceptionEvent =
            arguments?.getSerializable(KEY_DIALOG_DATA) as? TcpVirtualMobileExceptionEvent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touching outside does not close the sheet, so the close icon and the confirm button are
        // the only ways out.
        isCanceledOnTouchOutside = false
        exceptionEvent?.run {
            tvTitle.text = mainTitle
            tvSubTitle.text = subTitle
        }
        ivClose.setOnClickListener(::onCloseClick)
        rlButton.setOnClickListener(::onConfirmClick)
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onConfirmClick(view: View) {
        callBack?.onConfirm()
    }

    override fun useBottomSheet(): Boolean = true

    fun setCallBack(l: DialogCallBack) {
        callBack = l
    }
}

/*
 * Grey-styled variant of the driver-call preview with separate close and cancel controls. The
 * user's stored phone is read from DBAccessor at construction; in onViewCreated an 11-character
 * number is split into 3-4-4 groups and shown in the HTML tip. Calling invokes the constructor
 * callback with the clicked view and dismisses; modify opens the change-number screen, and close
 * and cancel only dismiss.
 */
package com.cytavel.business.productcenter.dialog.call

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

/**
 * 呼叫司机的预览状态并呼叫按钮
 */
class CallDriverDialogGray(
    private var confirmCallback: ((View) -> Unit)? = null
) : HitchBaseDialog() {
    lateinit var closeIcon: IconFontTextView
    lateinit var callText: TextView
    lateinit var cancelText: TextView
    lateinit var modifyPhoneText: TextView
    lateinit var phoneTipText: TextView
    private var userPhone: String? = null

    init {
        // Read once per instance; any null link in the chain leaves userPhone null.
        userPhone = DBAccessor.getInstance()?.getUserDBAccessor()?.getPhone()
    }

    override fun getContentViewId(): Int =
        R.layout.pc_hitch_dialog_call_confirm_gray

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancelText = view.findViewById(R.id.imCancelGray)
        closeIcon = view.findViewById(R.id.imCloseGray)
        callText = view.findViewById(R.id.tvCallGray)
        modifyPhoneText = view.findViewById(R.id.tvModifyPhoneGray)
        phoneTipText = view.findViewById(R.id.tvPhoneTipGray)

        // Without a stored phone, none of the four handlers are attached.
        if (this.userPhone != null) {
            // Copied into a local because userPhone is a var; the null check above is what the
            // non-null assertion relies on.
            val currentPhone = userPhone!!
            // Example: "13812345678" gives "138", "1234" and "5678", joined as "138 1234 5678";
            // other lengths leave the tip at its layout text.
            if (currentPhone.trim().length == 11) {
                val firstNum = currentPhone.substring(0, 3)
                val secondNum = currentPhone.substring(3, 7)
                val lastNum = currentPhone.substring(7, 11)
                // The field now holds the spaced form.
                userPhone = "$firstNum $secondNum $lastNum"
                phoneTipText.text =
                    Html.fromHtml(getString(R.string.hitch_passenger_phone_tip_gray, userPhone))
            }
            modifyPhoneText.setOnClickListener {
                HelloRouter.navigate(activity, "/user/changeMobile")
                dismiss()
            }
            callText.setOnClickListener {
                // The callback gets the tapped view; with no callback the tap only closes the
                // dialog.
                confirmCallback?.invoke(it)
                dismiss()
            }
            closeIcon.setOnClickListener {
                dismiss()
            }
            // Cancel has the same effect as the close icon: dismissal with no callback.
            cancelText.setOnClickListener {
                dismiss()
            }
        }
    }

}

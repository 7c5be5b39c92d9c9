/*
 * Shows a bottom sheet that asks the user to confirm calling with the mobile number stored for the
 * current user. The number is read once when the dialog is constructed. onViewCreated puts an
 * 11-character number into the tip text and wires the modify, call, close and cancel buttons, and
 * each of them dismisses the sheet.
 */
package com.cytavel.hitch.business.order.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class CallDriverDialogGray(
        var confirmCallback: ((View) -> Unit)? = null
) : HitchBaseDialog() {


    /**
     * Filled from the user store in init. When it has 11 characters, onViewCreated replaces it
     * with its spaced form.
     */
    var phoneNumber: String? = null

    init {
        phoneNumber = DBAccessor.getInstance()?.getUserAccessor()?.getMobile()
    }

    override fun getContentViewId() = R.layout.hitch_dialog_call_confirm_gray

    override fun useBottomSheet() = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val phone = phoneNumber

        // When no number is stored, no button listeners are attached.
        if (phone != null) {

            val numberLength = phone.trim().length
            // For "13812345678" the parts are "138", "1234" and "5678", which gives "138 1234
            // 5678" in the tip.
            if (numberLength == 11) {
                val firstPart = phone.substring(0, 3)
                val secondPart = phone.substring(3, 7)
                val thirdPart = phone.substring(7, 11)

                phoneNumber = "$firstPart $secondPart $thirdPart"

                requireView().findViewById<TextView>(R.id.tvPhoneTipGray).text = Html.fromHtml(getString(R.string.hitch_passenger_phone_tip_gray, phoneNumber))
            }

            requireView().findViewById<TextView>(R.id.tvModifyPhoneGray).setOnClickListener {
                HelloRouter.navigate(activity, "/user/changeMobile")
                dismiss()
            }
            // The callback receives the tapped call button. When the callback is null, the sheet
            // still closes.
            requireView().findViewById<TextView>(R.id.tvCallGray).setOnClickListener { clickedView ->

                confirmCallback?.let {
                    it.invoke(clickedView)
                }
                dismiss()
            }

            requireView().findViewById<IconFontTextView>(R.id.imCloseGray).setOnClickListener {
                dismiss()
            }

            requireView().findViewById<TextView>(R.id.imCancelGray).setOnClickListener {
                dismiss()
            }
        }
    }
}

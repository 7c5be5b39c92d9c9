/*
 * Bottom-sheet dialog that asks the user to confirm a call using the phone number stored in the
 * local user database. It loads an icon, shows the number inside an HTML tip, and routes its three
 * buttons to change-number navigation, the caller's confirm callback, or a plain close, each of
 * which dismisses the dialog.
 */
package com.cytavel.hitch.business.order.details.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class CallDriverDialog(var comfireCallback: ((View) -> Unit)? = null) : HitchBaseDialog() {
    /**
     * Read once when the dialog object is built; any null along the accessor chain leaves it null.
     */
    var phone: String? = DBAccessor.getInstance()?.getUserDBAccessor()?.getPhone()

    override fun getContentViewId() = R.layout.hitch_dialog_call_confirm

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getView()?.findViewById<ImageView>(R.id.ivPhone)?.loadImageUrl("https://resource.example/hitch_comfire_ic.webp")
        // The tip text and all three click listeners are bound only when a phone number is
        // present.
        phone?.let {
            requireView().findViewById<TextView>(R.id.tvPhoneTip).text = Html.fromHtml(
                getString(R.string.hitch_passenger_phone_tip, it)
            )
            requireView().findViewById<TextView>(R.id.tvModifyPhone).setOnClickListener(::onChangeMobileClick)
            requireView().findViewById<TextView>(R.id.tvConfire).setOnClickListener(::onConfirmClick)
            requireView().findViewById<IconFontTextView>(R.id.imClose).setOnClickListener(::onCloseClick)
        }
    }

    override fun useBottomSheet() = true

    private fun onChangeMobileClick(v: View) {
        HelloRouter.navigate(activity, "/user/changeMobile")
        dismiss()
    }

    private fun onConfirmClick(v: View) {
        // The callback receives the clicked view and runs before the dialog is dismissed.
        comfireCallback?.invoke(v)
        dismiss()
    }

    private fun onCloseClick(v: View) {
        dismiss()
    }
}

/*
 * Bottom-sheet preview shown before calling a driver, built around the phone number stored for the
 * current user. The number is read once from DBAccessor when the instance is constructed, then
 * shown inside an HTML-formatted tip when the view is created. Confirming passes the clicked view
 * to the constructor callback and closes the dialog; the modify link opens the change-number
 * screen instead.
 */
package com.cytavel.business.productcenter.dialog.call

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.imageloader.loadImage
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

/**
 * 呼叫司机的预览状态并呼叫按钮
 */
class CallDriverDialog(
    private var confirmCallback: ((View) -> Unit)? = null
) :
    HitchBaseDialog() {
    lateinit var closeIcon: IconFontTextView
    lateinit var phoneImage: ImageView
    lateinit var confirmText: TextView
    lateinit var modifyPhoneText: TextView
    lateinit var phoneTipText: TextView
    private var userPhone: String? = null

    init {
        // Any null step in the chain yields null; the value is not refreshed, so a number changed
        // later is seen only by a new instance.
        userPhone = DBAccessor.getInstance()?.getUserDBAccessor()?.getPhone()
    }

    override fun getContentViewId(): Int =
        R.layout.pc_hitch_dialog_call_confirm

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        closeIcon = view.findViewById(R.id.imClose)
        phoneImage = view.findViewById(R.id.ivPhone)
        confirmText = view.findViewById(R.id.tvConfire)
        modifyPhoneText = view.findViewById(R.id.tvModifyPhone)
        phoneTipText = view.findViewById(R.id.tvPhoneTip)
        // Loads the icon from a remote image rather than a local resource.
        phoneImage.loadImage("https://resource.example/hitch_comfire_ic.webp")
         // With no stored phone, no click handler is attached, so the buttons, including close, do
         // nothing and the tip keeps its layout text.
         if (this.userPhone != null) {
            // The phone is inserted into the string resource and its markup is rendered by
            // Html.fromHtml.
            phoneTipText.text =
                Html.fromHtml(getString(R.string.hitch_passenger_phone_tip, userPhone))
            modifyPhoneText.setOnClickListener {
                HelloRouter.navigate(activity, "/user/changeMobile")
                dismiss()
            }
            confirmText.setOnClickListener {
                // The callback receives the tapped view; without a callback the tap only
                // dismisses.
                confirmCallback?.invoke(it)
                dismiss()
            }
            closeIcon.setOnClickListener {
                dismiss()
            }
        }
    }

}

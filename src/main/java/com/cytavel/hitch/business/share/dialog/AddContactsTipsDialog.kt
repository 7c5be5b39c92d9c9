/*
 * Shows a bottom-sheet prompt with a close icon and an add button. Tapping add opens the emergency
 * contact screen and then dismisses the prompt, while tapping close only dismisses it.
 */
package com.cytavel.hitch.business.share.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.securitycenter.EmergencyContactActivity
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

/**
 * 添加联系人提示
 */
class AddContactsTipsDialog : HitchBaseDialog() {

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_add_contacts_tips
    }

    override fun getTheme(): Int {
        return R.style.hitch_dialog_theme
    }

    override fun useBottomSheet() = true

    override fun onResume() {
        super.onResume()
        // Called on every resume, after super.onResume(), so this setting is applied again each
        // time the dialog comes back to the foreground.
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener { onCloseClick(it) }
        view.findViewById<TextView>(R.id.tvAdd).setOnClickListener { onAddClick(it) }
    }

    /**
     * 添加
     */
    fun onAddClick(v: View) {
        // The activity is started before dismissal, while the dialog is still attached, because
        // requireActivity() throws when there is no host activity.
        EmergencyContactActivity.start(requireActivity())
        dismissAllowingStateLoss()
    }

    /**
     * 取消
     */
    fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    companion object {

        fun newInstance(): AddContactsTipsDialog {
            return AddContactsTipsDialog()
        }
    }

}

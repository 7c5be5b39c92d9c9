/*
 * A dismissible tip dialog that prompts the user to add emergency contacts. The close icon only
 * dismisses it, while the add button first opens EmergencyContactActivity on the host activity and
 * then dismisses.
 */
package com.cytavel.middle.securitycenter.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.cytavel.hellobikeatlas.R
import com.cytavel.middle.securitycenter.activity.EmergencyContactActivity

class AddContactsTipsDialog : SCBaseDialog() {

    companion object {
        fun newInstance(): AddContactsTipsDialog {
            return AddContactsTipsDialog()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_sc_add_contacts_tips

    override fun isCancelOnTouchOutside(): Boolean = true

    override fun getTheme(): Int = R.style.sc_dialog_theme

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Size is reapplied every time the dialog resumes, not just once at creation.
        setDialogSize()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // The state-loss variant keeps the dismissal from throwing if the host has already
            // saved its state.
            dismissAllowingStateLoss()
        }
        requireView().findViewById<TextView>(R.id.tvAdd).setOnClickListener {
            EmergencyContactActivity.start(hostActivity)
            dismissAllowingStateLoss()
        }
    }
}

/*
 * Shows a bottom-sheet dialog whose title and body text are set by showDialog in the arguments
 * Bundle under the keys "title" and "content", and read back in onViewCreated. The close icon and
 * the bottom button both only dismiss it, so no result or callback reaches the caller.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick

class HitchPaxDifferenceDialog : HitchBaseDialog() {

    companion object {

        /**
         * Builds the dialog, stores title and content in its arguments so they can be read once
         * the view exists, shows it through the given FragmentManager, and returns the instance so
         * the caller keeps a handle to it.
         */
        fun showDialog(fragmentManager: FragmentManager, title: String, content: String): HitchPaxDifferenceDialog {
            val dlg = HitchPaxDifferenceDialog()
            dlg.arguments = Bundle().apply {
                putString("title", title)
                putString("content", content)
            }
            dlg.show(fragmentManager)
            return dlg
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_pax_difference;
    }

    override fun getTheme(): Int {
        return R.style.VehicleNaviSelectDialogStyle
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view?.findViewById<ImageView>(R.id.closeButton)?.setOnClickListener {
            runNoQuickClick {
                dismiss()
            }
        }
        view?.findViewById<TextView>(R.id.bottomButton)?.setOnClickListener {
            runNoQuickClick {
                dismiss()
            }
        }

        // If the arguments or the key are missing, getString yields null and the TextView shows no
        // text.
        view?.findViewById<TextView>(R.id.title)?.text = arguments?.getString("title")

        view?.findViewById<TextView>(R.id.subTitle)?.text = arguments?.getString("content")

        // The button label is fixed here rather than taken from the arguments.
        view?.findViewById<TextView>(R.id.bottomButton)?.text = "确定"

    }


}

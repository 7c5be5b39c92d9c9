/*
 * Bottom-sheet dialog with two choices: tapping either one dismisses the dialog and then runs its
 * optional callback. Callers create it with newInstance and set title and both callbacks before
 * the view is built, because init reads them only once, in onViewCreated.
 */
package com.cytavel.express.business.driver.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

class ExpressNoSMSDialog : HitchBaseDialog() {

    companion object {

        fun newInstance(): ExpressNoSMSDialog {
            return ExpressNoSMSDialog()
        }
    }

    var leftCallback: (() -> Unit)? = null

    var rightCallback: (() -> Unit)? = null

    /**
     * An empty title leaves the layout's own title text in place.
     */
    var title = ""

    override fun getContentViewId(): Int = R.layout.express_no_sms_dialog

    override fun getTheme(): Int = R.style.hitch_dialog_theme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the bottom placement is applied again each time the dialog
        // returns to the foreground.
        setDialogBottom()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    private fun init() {
        if (title.isNotEmpty()) {
            view?.findViewById<TextView>(R.id.mainTitle)?.text = title
        }
        view?.findViewById<TextView>(R.id.notArriveTv)?.setOnClickListener {
            // In both listeners the dialog is dismissed before the callback runs.
            dismiss()
            leftCallback?.invoke()
        }
        view?.findViewById<TextView>(R.id.confirmArriveTv)?.setOnClickListener {
            dismiss()
            rightCallback?.invoke()
        }
    }

    override fun useBottomSheet() = true

}

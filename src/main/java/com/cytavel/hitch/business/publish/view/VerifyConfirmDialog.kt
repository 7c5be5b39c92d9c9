/*
 * Two-button confirmation dialog. The certify button dismisses the dialog and then runs the
 * callback set through setCb, while the cancel button only dismisses it. Both buttons share one
 * click handler, wired up in onViewCreated and guarded against repeated taps.
 */
package com.cytavel.hitch.business.publish.view

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.atlas.utils.DoubleTapCheck
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class VerifyConfirmDialog : HitchBaseDialog(), View.OnClickListener {

    private var callBack: (() -> Unit)? = null
    private val doubleTap = DoubleTapCheck()

    override fun getContentViewId(): Int = R.layout.hitch_dialog_verified

    override fun onClick(v: View?) {
        // Returns early unless the DoubleTapCheck reports this tap as not a repeat, so a flagged
        // tap does nothing.
        if (!doubleTap.isNotDoubleTap()) return
        when(v) {
            // The clicked view is matched by identity against fresh lookups. dismiss runs before
            // the callback, so the dialog is already closing when the callback runs.
            view?.findViewById<View>(R.id.tvCertify) -> {
                dismiss()
                callBack?.invoke()
            }
            view?.findViewById<View>(R.id.tvCancel) -> dismiss()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.view?.findViewById<TextView>(R.id.tvCertify)!!.setOnClickListener(this)
        this.view?.findViewById<IconFontTextView>(R.id.tvCancel)!!.setOnClickListener(this)
    }

    /**
     * Returns this so the call can be chained after construction. A later call replaces the
     * earlier callback.
     */
    fun setCb(cb: () -> Unit): VerifyConfirmDialog {
        this.callBack =cb
        return this
    }
}

/*
 * Asks the user, in a bottom sheet, to confirm a cancellation or keep waiting. It logs page, click
 * and page-out events. businessType 1 selects the passenger event IDs, and any other value selects
 * the driver IDs. Confirm logs its click, dismisses and then runs finishCallback. Wait logs its
 * click and dismisses. Page-out is logged from the dismiss listener.
 */
package com.cytavel.hitch.business.order.cancel.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog

/**
 * The default 1 means passenger. For example, 2 switches every event to its driver counterpart.
 */
class CancelOrderRemainDialog(var businessType: Int = 1) : HitchBaseDialog() {

    /**
     * Set through setFinishCallback. It runs only on confirm, not on wait.
     */
    private var finishCallback: (() -> Unit)? = null

    override fun useBottomSheet(): Boolean = true

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun getContentViewId(): Int {
        return R.layout.dialog_pax_cancel_order_remain
    }

    override fun onResume() {
        super.onResume()
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Outside taps are allowed to close the sheet.
        setCanceledOnTouchOutside(true)
        // Views are found with safe calls, so a missing view is simply left without a listener.
        this.view?.findViewById<TextView>(R.id.tvSureCancel)?.setOnClickListener {
            onSureCancelClick(it)
        }
        this.view?.findViewById<TextView>(R.id.tvWait)?.setOnClickListener {
            onWaitClick(it)
        }
        // Page-out is logged here rather than in the button handlers, which record only their
        // click.
        setOnDismissListener {
            onDismissTrack(it)
        }
    }

    private fun onDismissTrack(di: DialogInterface) {
        if (businessType == 1) {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_PAX_CANCEL_REASON_OUT)
        } else {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRI_CANCEL_REASON_OUT)
        }
    }

    private fun onSureCancelClick(view: View?) {
        HitchUbt.trackClick(if (businessType == 1) HitchClickUbtLogValues.CLICK_PAX_CANCEL_REASON_FINISH else HitchClickUbtLogValues.CLICK_DRI_CANCEL_REASON_FINISH)
        // Dismiss happens before the callback, so the sheet is already closing when finishCallback
        // runs.
        dismiss()
        finishCallback?.invoke()
    }

    private fun onWaitClick(view: View?) {
        HitchUbt.trackClick(if (businessType == 1) HitchClickUbtLogValues.CLICK_PAX_CANCEL_REASON_STAY else HitchClickUbtLogValues.CLICK_DRI_CANCEL_REASON_STAY)
        dismiss()
    }

    override fun show(fragmentManager: FragmentManager) {
        super.show(fragmentManager)
        // The page event is logged after super.show, using the same passenger or driver split as
        // the click events.
        if (businessType == 1) {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_PAX_CANCEL_REASON)
        } else {
            HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRI_CANCEL_REASON)
        }

    }

    fun setFinishCallback(block: () -> Unit) {
        finishCallback = block
    }
}

/*
 * Shows a sponsor blame push as a bottom sheet that cannot be cancelled, with refuse, agree and
 * close actions. setData stores the push, fills the title, content, trip time, passenger count and
 * addresses, and wires the three buttons. It returns the dialog, so show can be chained. show
 * raises a flag in the companion and, for userType 1, logs an exposure event. dismiss lowers the
 * flag. Because the flag lives in the companion, it is shared by every instance rather than
 * tracked per dialog.
 */
package com.cytavel.hitch.business.order.cancel.dialog

import android.content.Context
import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.cytavel.ads.ext.clickWithTrigger
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.complain.model.entity.SponsorBlamePushInfo
import com.cytavel.hitch.business.order.cancel.ubt.CancelUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hiubt.HiUBT
import kotlinx.android.synthetic.main.hitch_dialog_cancel_blame_fee_passage_apply.*

/**
 * 责任费取消申请弹窗
 */
class BlameFeePassageApplyDialog(
    context: Context
) : BottomSheetDialog(context) {

    init {
        setContentView(View.inflate(context, R.layout.hitch_dialog_cancel_blame_fee_passage_apply, null))
        // Back press and outside taps are both disabled. The sheet closes only through dismiss,
        // such as the close icon.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    // Kept so that show can read userType and journeyGuid for tracking.
    private var pushInfo: SponsorBlamePushInfo? = null

    companion object {
        // 是否有此弹窗正在展示
        var showing: Boolean = false

        fun isShowingState(): Boolean {
            return showing
        }
    }

    private fun bindInfo(info: SponsorBlamePushInfo) {
        tvApplyTitle.text = info.title
        tvApplyContent.text = info.content
        // A missing journeyTime or planStartTime is formatted as 0L. With passengerCount 2, the
        // text reads as the formatted time followed by " 出行2人".
        tvApplyTimeAndCount.text = HitchDateUtils.formatDateTimeWithRelativeDay(
                info.journeyTime?.planStartTime ?: 0L
            ) + " 出行" + info.passengerCount + "人"
        // A missing position shows an empty address.
        tvApplyStartAddress.text = info.startPosition?.shortAddr ?: ""
        tvApplyEndAddress.text = info.endPosition?.shortAddr ?: ""
    }

    private fun makeBackgroundTransparent() {
        val bottomSheet = delegate.findViewById<View>(R.id.design_bottom_sheet)
        bottomSheet?.setBackgroundResource(R.color.transparent)
    }

    fun setData(
        info: SponsorBlamePushInfo?,
        refuseCallback: () -> Unit,
        agreeCallback: () -> Unit,
        closeCallback: (() -> Unit)? = null
    ) = apply {
        this.pushInfo = info
        // With null info, the views keep their layout defaults, but the buttons are still wired.
        info?.let {
            bindInfo(it)
        }

        // Close dismisses first and then runs the optional closeCallback.
        iv_negotiation_cancel.clickWithTrigger {
            dismiss()
            closeCallback?.invoke()
        }

        // Refuse and agree do not dismiss the sheet. The caller's callback decides what happens
        // next.
        refuseCancel.clickWithTrigger {
            refuseCallback()
        }

        agreeCancel.clickWithTrigger {
            agreeCallback()
        }
    }

    override fun show() {
        // The flag is raised before the dialog actually appears.
        showing = true
        super.show()
        makeBackgroundTransparent()
        pushInfo?.let {
            // The exposure event is logged only for userType 1, with an empty guid when
            // journeyGuid is null. It is tracked only when putBusinessInfo returns non-null.
            if (it.userType == 1) {
                CancelUbt.Expose.EXPOSE_PAX_APPLIEDFREE_CANCEL_POPUP.putBusinessInfo(
                    "pass_journey_guid", it.journeyGuid ?: ""
                )?.apply { HiUBT.getInstance().track(this) }
            }
        }
    }

    override fun dismiss() {
        super.dismiss()
        showing = false
    }
}

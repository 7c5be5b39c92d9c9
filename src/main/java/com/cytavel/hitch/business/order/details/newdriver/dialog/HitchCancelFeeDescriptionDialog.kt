/*
 * Shows a bottom-sheet dialog explaining a driver's cancellation fee, built from a CancelFeeInfo
 * and a journey guid that newInstance stores in the fragment arguments. onCreate reads both back
 * from the arguments. onViewCreated then makes the button dismiss the dialog and turns each of
 * five title lists into styled rich text. Only if no section comes out empty does it fill the
 * matching text views and record an exposure event carrying the journey guid.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney.CancelFeeInfo
import com.cytavel.hitch.business.order.details.newdriver.ubt.DetailDriverUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.ui.drawable.DrawableViewGroup
import com.cytavel.vehicle.ui.richtext.RichText
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class HitchCancelFeeDescriptionDialog : HitchBaseDialog() {
    companion object {
        const val cancelFeeInfoKey = "key_entity_cancel_fee_description"
        const val driverJourneyGuidKey = "key_driver_journey_guid"
        fun newInstance(
            cancelFeeInfo: CancelFeeInfo?,
            driverJourneyGuid: String
        ) =
            HitchCancelFeeDescriptionDialog().apply {
                // Storing the values in arguments rather than fields lets onCreate read them back
                // after the fragment is recreated; cancelFeeInfo may be null, which later leads to
                // dismissal.
                arguments = Bundle().apply {
                    putSerializable(cancelFeeInfoKey, cancelFeeInfo)
                    putString(driverJourneyGuidKey, driverJourneyGuid)
                }
            }
    }

    private var cancelFeeInfo: CancelFeeInfo? = null

    /**
     * Falls back to an empty string when the argument is missing, and is sent unchanged as the
     * driver_journey_guid business field.
     */
    private var driverJourneyGuid = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null both when the key is absent and when it holds another type.
        cancelFeeInfo = arguments?.getSerializable(cancelFeeInfoKey) as? CancelFeeInfo
        driverJourneyGuid = arguments?.getString(driverJourneyGuidKey) ?: ""
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = true
        setCanceledOnTouchOutside(true)
        this.view?.findViewById<DrawableViewGroup>(R.id.dvpFeeDetail)?.run {
            // The cast requires the view's parent to be a ConstraintLayout; any other parent
            // throws here.
            layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                this@HitchCancelFeeDescriptionDialog.context?.let {
                    topMargin = DeviceUtil.dp2px(it, 20F)
                }
            }
        }
        // The click flow is collected in the fragment's lifecycleScope, so collection stops when
        // the fragment is destroyed.
        this.view?.findViewById<TextView>(R.id.tvButton)?.click()?.onEach {
            dismiss()
        }?.launchIn(lifecycleScope)
        // Each segment keeps its text and color, and its font size is converted from sp to pixels;
        // a null list becomes an empty list and so ends in dismissal below.
        val cancelFeeTitle = RichText.buildRichText(cancelFeeInfo?.mainTitle?.map {
            RichText.Content(it.text, it.color, DeviceUtil.sp2px(context, it.fontSize.toFloat()))
        } ?: emptyList())
        val cancelFeeSubTitle = RichText.buildRichText(cancelFeeInfo?.subTitle?.map {
            RichText.Content(it.text, it.color, DeviceUtil.sp2px(context, it.fontSize.toFloat()))
        } ?: emptyList())
        val purchaseCancelFeeTitle = RichText.buildRichText(cancelFeeInfo?.freeCancelTitle?.map {
            RichText.Content(it.text, it.color, DeviceUtil.sp2px(context, it.fontSize.toFloat()))
        } ?: emptyList())
        val responsibleCancelTitle = RichText.buildRichText(cancelFeeInfo?.payCancelTitle?.map {
            RichText.Content(it.text, it.color, DeviceUtil.sp2px(context, it.fontSize.toFloat()))
        } ?: emptyList())
        val responsibleCancelSubTitle = RichText.buildRichText(cancelFeeInfo?.payCancelSubTitle?.map {
            RichText.Content(it.text, it.color, DeviceUtil.sp2px(context, it.fontSize.toFloat()))
        } ?: emptyList())
        // Close the dialog when any section has no content to show
        if (cancelFeeTitle.isEmpty() || cancelFeeSubTitle.isEmpty() || purchaseCancelFeeTitle.isEmpty() || responsibleCancelTitle.isEmpty() || responsibleCancelSubTitle.isEmpty()) {
            // Returning here also skips binding the text views and sending the exposure event.
            return dismiss()
        }
        this.view?.findViewById<TextView>(R.id.tvCancelFeeTitle)?.text = cancelFeeTitle
        this.view?.findViewById<TextView>(R.id.tvCancelFeeSubTitle)?.text = cancelFeeSubTitle
        this.view?.findViewById<TextView>(R.id.tvFreeCancelTitle)?.text = purchaseCancelFeeTitle
        this.view?.findViewById<TextView>(R.id.tvResponsibleCancelTitle)?.text = responsibleCancelTitle
        this.view?.findViewById<TextView>(R.id.tvResponsibleCancelDescription)?.text = responsibleCancelSubTitle
        // The event is tracked only when putBusinessInfo returns a non-null value.
        DetailDriverUbt.Expose.HITCH_DRIVER_CANCELFEE.putBusinessInfo(
            "driver_journey_guid",
            driverJourneyGuid
        )?.let { it ->
            HiUBT.getInstance().track(it)
        }
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_cancel_fee_description
    }

    /**
     * The base dialog uses this together with getTheme and getContentViewId to present the layout
     * as a bottom sheet.
     */
    override fun useBottomSheet(): Boolean {
        return true
    }


}

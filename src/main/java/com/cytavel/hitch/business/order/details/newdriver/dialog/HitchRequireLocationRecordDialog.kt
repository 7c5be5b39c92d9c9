/*
 * A bottom-sheet prompt that asks a driver to authorize location and/or audio recording, with each
 * row shown only when its argument flag is true. The dialog cannot be cancelled by outside taps or
 * back, so the user must press cancel or confirm. On view creation it logs an exposure event with
 * the passenger and driver guids from the UBTParam argument. The same guid map goes into the click
 * events for the hint, cancel and confirm buttons. Confirm runs the callback set through
 * setOnConfirmListener before the dialog dismisses.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText

class HitchRequireLocationRecordDialog : HitchBaseDialog() {

    companion object {
        /**
         * These keys are public, so other code can read or build the same arguments.
         */
        const val showLocationViewKey = "showLocationView"
        const val showRecordAudioViewKey = "showRecordAudioView"
        const val ubtParamKey = "ubtParam"

        /**
         * Both flags default to false, so a call that passes only ubtParam hides both
         * authorization rows.
         */
        fun newInstance(
            showLocationView: Boolean = false,
            showRecordAudioView: Boolean = false,
            ubtParam: UBTParam)
        = HitchRequireLocationRecordDialog()
            .apply {
                arguments = Bundle().apply {
                    putBoolean(showLocationViewKey, showLocationView)
                    putBoolean(showRecordAudioViewKey, showRecordAudioView)
                    putSerializable(ubtParamKey, ubtParam)
                }
            }
    }

    private var onConfirmListener: (() -> Unit)? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_check_location
    }

    override fun useBottomSheet(): Boolean{
        return true
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Disabling both outside-touch and back cancellation leaves the two buttons as the only
        // way out.
        setCanceledOnTouchOutside(false)
        setCancelable(false)

        //统计
        val param = arguments?.getSerializable(ubtParamKey) as? UBTParam
        // The safe cast leaves param null when the argument is missing or of another type, and
        // each guid then falls back to an empty string.
        val ubtParamMap = hashMapOf(
            "pax_guid" to (param?.pax_guid ?: ""),
            "driv_guid" to (param?.driv_guid ?: "")
        )
        HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIV_REMINDER4, ubtParamMap)

        // 13.3 is converted to pixels once and shared by all three text segments, so they render
        // at one size.
        val fontSize = DeviceUtil.toPx(context, 13.3f)

        // Three segments are joined into one string, and only the middle segment gets a different
        // colour.
        requireView().findViewById<TextView>(R.id.tvHint).text = RichText.build(
            listOf(
                RichText.Content("授权内容仅", "#879099", fontSize),
                RichText.Content("行程中采集", "#0C9CFF", fontSize),
                RichText.Content("，行程未开始或结束后不采集", "#879099", fontSize)
            )
        )
        requireView().findViewById<TextView>(R.id.tvHint).setOnClickListener {
            // Without a context no page opens, but the click event below is still logged.
            context?.let { HitchWebStarter.instance.startUrl(it, HitchH5Helper.getMainH5Url("pos-report-rules")) }
            //统计
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_REMINDER4_EXPLAIN, ubtParamMap)
        }

        // getBoolean returns false for a missing key, and null arguments also fail the == true
        // check, so the row is hidden by default.
        if (arguments?.getBoolean(showLocationViewKey) == true){
            requireView().findViewById<RelativeLayout>(R.id.rlLocation)?.let { it.makeVisible() }
        } else {
            requireView().findViewById<View>(R.id.rlLocation).makeGone()
        }

        if (arguments?.getBoolean(showRecordAudioViewKey) == true){
            requireView().findViewById<RelativeLayout>(R.id.rlRecordAudio)?.let { it.makeVisible() }
        } else {
            requireView().findViewById<View>(R.id.rlRecordAudio).makeGone()
        }

        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
            //统计
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_REMINDER4_NO, ubtParamMap)
        }

        // The callback runs before dismiss, so it can still reach the dialog's state.
        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            onConfirmListener?.invoke()
            dismiss()
            //统计
            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_DRIV_REMINDER4_YES, ubtParamMap)
        }
    }

    /**
     * Passing null clears the callback, and confirm then only dismisses.
     */
    fun setOnConfirmListener(onConfirmListener: (() -> Unit)?) {
        this.onConfirmListener = onConfirmListener
    }

}

/*
 * A bottom-sheet dialog that asks the passenger to confirm a cancellation. It shows a given text
 * and offers close, wait and confirm buttons. newInstance packs the text, a business type and
 * optional tracking data into arguments, and onCreate unpacks them. bizType 3 selects the economic
 * tracking events, which also carry the passenger guid and wait time; any other value selects the
 * invite events. Close and wait only track and dismiss. Confirm tracks and hands control to the
 * listener without dismissing.
 */
package com.cytavel.hitch.business.match.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import kotlinx.android.synthetic.main.dialog_pax_cancel_order.*
import java.io.Serializable

/**
 * 乘客取消的dialog
 */
class HitchPaxCancelOrderDialog : HitchBaseDialog() {

    /**
     * Stays null unless setOnItemClickListener is called; it returns this so the call can be
     * chained after newInstance.
     */
    private var onItemClickListener: OnItemClickListener? = null

    private var text: String = ""

    private var bizType: Int = 1

    private var ubtEntity: UbtEntity? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener): HitchPaxCancelOrderDialog {
        this.onItemClickListener = onItemClickListener
        return this
    }

    override fun useBottomSheet() = true

    override fun getContentViewId(): Int = R.layout.dialog_pax_cancel_order

    override fun getTheme(): Int = R.style.HitchBottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        text = arguments?.getString(KEY_TEXT) ?: ""
        // A present Bundle missing the key yields 0 here, not 1, which would route to the
        // non-economic tracking.
        bizType = arguments?.getInt(KEY_BIZ_TYPE) ?: 1
        // The safe cast gives null if the entry is absent or of another type, and the tracking
        // calls then send empty strings.
        ubtEntity = arguments?.getSerializable(KEY_UBT_ENTITY) as? UbtEntity
    }

    /**
     * This runs on every dismissal, whether from a button, an outside touch or back, so a page-out
     * event is logged exactly once per close.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (bizType == 3) {
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_ECONOMIC_PAX_MATCH_CANCEL_FLOAT_OUT,
                "pax_journey_guid" to (ubtEntity?.paxGuid ?: ""),
                "wait_time" to (ubtEntity?.waitTime ?: "")
            )
        } else {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_PAX_JOURNEY_INVITE_CANCEL_FLOAT_OUT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCanceledOnTouchOutside(true)
        tvCancelText.text = text
        initListener()
    }

    private fun initListener() {
        ivClose.setOnClickListener {
            onCloseClick(it)
        }
        tvWait.setOnClickListener {
            onWaitClick(it)
        }
        tvSureCancel.setOnClickListener {
            onSureCancelClick(it)
        }
    }

    /**
     * The invite event codes buttonname as 0 for wait and 1 for confirm. The economic event
     * instead uses 0 for confirm, 1 for close and 2 for wait.
     */
    private fun trackInviteCancelClick(buttonname: Int) {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_PAX_INVITE_CANCEL_FLOAT,
            "buttonname" to buttonname.toString()
        )
    }

    private fun trackEconomicCancelClick(buttonname: Int) {
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_ECONOMIC_PAX_MATCH_FLOAT_CANCEL,
            "buttonname" to buttonname.toString(),
            "pax_journey_guid" to (ubtEntity?.paxGuid ?: ""),
            "wait_time" to (ubtEntity?.waitTime ?: "")
        )
    }

    /**
     * For non-economic types, close logs no click event; only the page-out from onDismiss is
     * recorded.
     */
    private fun onCloseClick(v: View) {
        runNoQuickClick(1000L) {
            if (bizType == 3) {
                trackEconomicCancelClick(1)
            }
            dismiss()
        }
    }

    private fun onWaitClick(v: View) {
        runNoQuickClick(1000L) {
            if (bizType == 3) {
                trackEconomicCancelClick(2)
            } else {
                trackInviteCancelClick(0)
            }
            dismiss()
        }
    }

    /**
     * Confirm does not call dismiss, so closing the sheet is left to the listener. With no
     * listener set, the tap only logs.
     */
    private fun onSureCancelClick(v: View) {
        runNoQuickClick(1000L) {
            if (bizType == 3) {
                trackEconomicCancelClick(0)
            } else {
                trackInviteCancelClick(1)
            }
            onItemClickListener?.onItemClick()
        }
    }

    interface OnItemClickListener {

        fun onItemClick()
    }

    /**
     * Serializable so it can be stored with putSerializable and restored from the arguments
     * Bundle.
     */
    data class UbtEntity(
        var paxGuid: String = "",
        var waitTime: String = ""
    ) : Serializable

    companion object {

        private const val KEY_TEXT = "key_text"

        private const val KEY_BIZ_TYPE = "key_biz_type"

        private const val KEY_UBT_ENTITY = "key_ubt_entity"

        /**
         * Defaults give bizType 1 and no tracking entity; a null entity is stored as null and
         * reads back as null.
         */
        fun newInstance(
            text: String,
            bizType: Int = 1,
            ubtEntity: UbtEntity? = null
        ): HitchPaxCancelOrderDialog {
            return HitchPaxCancelOrderDialog().apply {
                arguments = Bundle().apply {
                    putString(KEY_TEXT, text)
                    putInt(KEY_BIZ_TYPE, bizType)
                    putSerializable(KEY_UBT_ENTITY, ubtEntity)
                }
            }
        }
    }
}

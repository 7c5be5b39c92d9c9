/*
 * A driver-facing dialog that shows a passenger's trip summary and offers a direct-receive or
 * give-up button, a group-order button and a close icon. newInstance packs the ReceivedPaxInfo and
 * comfort type into the arguments, onCreate reads them back into fields, and onViewCreated binds
 * views and then click handlers. Each click dismisses the dialog first. The direct-receive and
 * group-order paths call the callbacks stored by setListeners, and every button except close also
 * logs a tracking event. Callers should chain setListeners onto newInstance before showing the
 * dialog, or the callbacks stay null and are skipped.
 */
package com.cytavel.hitch.business.order.details.newdriver.dialog

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.ReceivedPaxInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class HitchDriverReceiveOrderTipsDialog : HitchBaseDialog() {
    /**
     * Null until onCreate reads it from the arguments; every binder and handler returns early
     * while it is null.
     */
    private var receivedPaxInfo: ReceivedPaxInfo? = null
    /**
     * Value 1 switches the main button to the give-up action, the same way an in-city trip does.
     */
    private var comfortableType = 0
    private var groupOrderListener: ((HitchDriverReceiveOrderTipsDialog) -> Unit)? = null
    private var directReceiveOrderListener: ((HitchDriverReceiveOrderTipsDialog) -> Unit)? = null


    companion object {
        fun newInstance(receivedPaxInfo: ReceivedPaxInfo, comfortableType: Int) =
            HitchDriverReceiveOrderTipsDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(receivedPaxInfoKey, receivedPaxInfo)
                    putInt(comfortableTypeKey, comfortableType)
                }
            }
        private const val receivedPaxInfoKey = "key_received_pax_info"
        private const val comfortableTypeKey = "key_comfortable_type"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The non-null cast throws if the argument is missing, so the dialog must be built through
        // newInstance.
        receivedPaxInfo = arguments?.getSerializable(receivedPaxInfoKey) as ReceivedPaxInfo
        // getInt gives 0 when the key is absent, and the elvis covers null arguments, so the
        // default is the non-give-up case.
        comfortableType = arguments?.getInt(comfortableTypeKey) ?: 0
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_receive_order_tips
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindPaxInfo()
        bindClickListeners()
    }

    private fun bindPaxInfo() {
        val receivedPaxInfo = this.receivedPaxInfo ?: return
        // Both titles format the same timeDuration and differ only in the resource chosen by
        // innerCity.
        val titleString = if (receivedPaxInfo.innerCity) {
            // 同城情况
            getString(
                R.string.hitch_driver_receive_order_tips_dialog_title_in_city,
                receivedPaxInfo.timeDuration
            )
        } else {
            getString(R.string.hitch_driver_receive_order_tips_dialog_title, receivedPaxInfo.timeDuration)
        }
        // Html.fromHtml is applied because the title resources may carry inline markup.
        requireView().findViewById<TextView>(R.id.tvTitle).text = Html.fromHtml(titleString)
        requireView().findViewById<TextView>(R.id.tvName).text = receivedPaxInfo.nickName
        // planStartTime is parsed into epoch millis first, then formatted for display.
        requireView().findViewById<TextView>(R.id.tvTime).text = HitchDateUtils.formatDateSmart(HitchDateUtils.getTimeLong(receivedPaxInfo.planStartTime))
        requireView().findViewById<TextView>(R.id.tvCount).text = getString(R.string.hitch_person_count, receivedPaxInfo.passengerCount)
        // The flag is true only when the start and end city codes differ. If both positions are
        // null, null == null gives a same-city route, so false is passed.
        requireView().findViewById<TextView>(R.id.tvStartAddress).setCityAddress(
            isSameCityRoute(receivedPaxInfo).not(),
            receivedPaxInfo.startPosition?.cityName,
            receivedPaxInfo.startPosition?.shortAddr
        )
        requireView().findViewById<TextView>(R.id.tvEndAddress).setCityAddress(
            isSameCityRoute(receivedPaxInfo).not(),
            receivedPaxInfo.endPosition?.cityName,
            receivedPaxInfo.endPosition?.shortAddr
        )
        // This condition must stay identical to the one in onReceiveOrGiveUpClick, or the button
        // label and its action will disagree.
        requireView().findViewById<TextView>(R.id.tvGiveUpOrGet).text = if (receivedPaxInfo.innerCity || comfortableType == 1) {
            getString(R.string.hitch_give_up)
        } else {
            getString(R.string.hitch_direct_receive_order)
        }
    }

    private fun bindClickListeners() {
        requireView().findViewById<TextView>(R.id.tvGiveUpOrGet).setOnClickListener {
            onReceiveOrGiveUpClick()
        }
        requireView().findViewById<TextView>(R.id.tvGroupOder).setOnClickListener {
            onGroupOrderClick()
        }
        requireView().findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener {
            onCloseClick()
        }
    }

    private fun onReceiveOrGiveUpClick() {
        // Dismissal happens before the null check, so a tap always closes the dialog even when
        // there is no passenger data.
        dismiss()
        val receivedPaxInfo = this.receivedPaxInfo ?: return
        // The give-up branch only logs the event with flagValue "1" and calls no listener. Direct
        // receive calls the listener and then logs "0".
        if (receivedPaxInfo.innerCity || comfortableType == 1) {
            //统计
            HitchUbt.onEvent(
                requireContext(),
                HitchClickUbtLogValues.CLICK_RECEIVE_ORDER_DIALO_GIVE_UP,
                "flagType" to "冲突场景",
                "flagValue" to "1"
            )
        } else {
            // 直接接单
            directReceiveOrderListener?.invoke(this)
            //统计
            HitchUbt.onEvent(
                requireContext(),
                HitchClickUbtLogValues.CLICK_RECEIVE_ORDER_DIALO_DIRECT_GET_ORDER,
                "flagType" to "冲突场景",
                "flagValue" to "0"
            )
        }
    }

    private fun onGroupOrderClick() {
        dismiss()
        // The callback runs even when receivedPaxInfo is null. Only the tracking event needs the
        // data, because its flagValue is "1" for in-city trips and "0" otherwise.
        groupOrderListener?.invoke(this)
        val receivedPaxInfo = this.receivedPaxInfo ?: return
        //统计
        HitchUbt.onEvent(
            requireContext(),
            HitchClickUbtLogValues.CLICK_RECEIVE_ORDER_DIALOG_POOLING_ORDER,
            "flagType" to "冲突场景",
            "flagValue" to if (receivedPaxInfo.innerCity) "1" else "0"
        )
    }

    private fun onCloseClick() {
        dismiss()
    }

    /**
     * Replaces both callbacks and returns the same instance, so it can be chained after
     * newInstance.
     */
    fun setListeners(
        directReceiveOrderListener: (HitchDriverReceiveOrderTipsDialog) -> Unit,
        groupOrderListener: (HitchDriverReceiveOrderTipsDialog) -> Unit
    ): HitchDriverReceiveOrderTipsDialog {
        this.directReceiveOrderListener = directReceiveOrderListener
        this.groupOrderListener = groupOrderListener
        return this
    }

    /**
     * Compares nullable city codes, so two missing codes count as the same city.
     */
    fun isSameCityRoute(receivedPaxInfo: ReceivedPaxInfo): Boolean =
        receivedPaxInfo.startPosition?.cityCode == receivedPaxInfo.endPosition?.cityCode
}

/*
 * Shows a non-cancelable bottom-sheet dialog that asks a driver to handle a payment recovery for a
 * passenger order, filled from a DriverPaymentRecoverEntity passed in through fragment arguments.
 * newInstance stores the entity in a Bundle, onCreate reads it back, and onViewCreated locks the
 * dialog and calls bindViews to fill the trip details and wire the buttons. The close and left
 * buttons dismiss right away, and the left one also opens the entity's detail URL. The right
 * button sends the order guid to HitchDriverRepo inside lifecycleScope and dismisses once the
 * response arrives. Page show, each click and dismissal are logged through HitchUbt.
 */
package com.cytavel.hitch.business.order.dialog

import android.content.Context
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.getPoolingText
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.ext.click
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

/**
 * 司机端多退少补-支付挽回弹窗
 *
 */
class DriverPaymentRecoverDetailDialog : HitchBaseDialog() {


    /**
     * Null until onCreate runs, and stays null if the argument is missing or is not this type;
     * then bindViews leaves the trip fields unset, while the buttons are still wired with empty
     * labels.
     */
    private var recoverEntity: DriverPaymentRecoverEntity? = null

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_payment_recover_detail
    }

    override fun useBottomSheet(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast turns a wrong or absent argument into null instead of throwing.
        recoverEntity = arguments?.getSerializable(ARG_PAYMENT_RECOVER_DATA) as? DriverPaymentRecoverEntity
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both back-press cancel and outside-touch cancel are turned off, so the dialog only
        // closes through dismiss() from the close button, the left button or the end of the
        // recovery request.
        this.isCancelable = false
        setCanceledOnTouchOutside(false)
        bindViews()
    }

    private fun bindViews() {
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_EXTRA_CARPOOL_REFUND_FLOAT)
        recoverEntity?.let {
            // Without an attached context nothing in this block runs, because string and color
            // lookups need it.
            val context = context ?: return@let
            view?.findViewById<TextView>(R.id.tvTitle)?.text = it.newExtraHintPopup?.mainTitle ?: context.getString(R.string.hitch_pool_price_handle)
            val subTitle = it.newExtraHintPopup?.subTitle ?: ""
            renderSubTitle(context, subTitle)
            //出发时间
            it.planStartTime.toLongOrNull()?.let { time ->
                view?.findViewById<TextView>(R.id.tvStartTime)?.text = HitchDateUtils.formatDateTimeWithRelativeDay(time)
            }

            //人数
            if (it.passengerCount > 0) {
                // A count of zero or less leaves the layout's default seat text in place.
                view?.findViewById<TextView>(R.id.tvSeatCount)?.text = context.getString(R.string.hitch_driver_count_new, it.passengerCount)
            }
            //拼车状态
            view?.findViewById<TextView>(R.id.tvPoolStatus)?.text = getPoolingText(context, it.poolStatus)

            // Both cityCode values are compared on nullable positions, so two missing positions
            // compare as equal; the result is passed to setCityAddress for both address rows.
            val sameCity = it.startPosition?.cityCode != it.endPosition?.cityCode
            //出发地
            view?.findViewById<TextView>(R.id.tvStartAddress)?.setCityAddress(
                sameCity,
                it.startPosition?.cityName,
                it.startPosition?.shortAddr
            )
            //目的地
            view?.findViewById<TextView>(R.id.tvEndAddress)?.setCityAddress(
                sameCity,
                it.endPosition?.cityName,
                it.endPosition?.shortAddr
            )
        }

        // click() gives a flow of taps, and launchIn(lifecycleScope) ties collection to the
        // dialog's lifecycle, so the handler stops when the dialog is destroyed.
        view?.findViewById<IconFontTextView>(R.id.ivClose)?.click()?.onEach {
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_EXTRA_CARPOOL_REFUND_FLOAT_CLOSE)
            dismiss()
        }?.launchIn(lifecycleScope)

        //订单详情
        view?.findViewById<TextView>(R.id.tvLeftButton)?.let { button ->
            button.text = recoverEntity?.newExtraHintPopup?.buttons?.getOrNull(0) ?: ""
            // The label comes from index 0 of the popup buttons; a list shorter than one gives an
            // empty label, but the tap still works.
            button.click().onEach {
                recoverEntity?.let { entity ->
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIV_EXTRA_CARPOOL_REFUND_FLOAT_TO_DETAIL,
                        "pax_journey_guid" to entity.paxOrderGuid,
                        "message_resource" to "4"
                    )
                }
                button.context?.let { context ->
                    val url = recoverEntity?.recoverDetailUrl ?: ""
                    // With no recoverDetailUrl an empty string is passed to HitchWebStarter.
                    HitchWebStarter.startUrl(context, url)
                }
                dismiss()
            }?.launchIn(lifecycleScope)
        }

        //同意退款
        view?.findViewById<TextView>(R.id.tvRightButton)?.let {
            // Uses the second entry of the popup buttons, with an empty label if the list has
            // fewer than two.
            it.text = recoverEntity?.newExtraHintPopup?.buttons?.getOrNull(1) ?: ""
            it.click().onEach {
                recoverEntity?.let { entity ->
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIV_EXTRA_CARPOOL_REFUND_STATUS_FLOAT_HITCH_DRIV_AGREE_REFUND,
                        "pax_journey_guid" to entity.paxOrderGuid,
                        "message_resource" to "4"
                    )
                }
                handlePaymentRecover()
            }?.launchIn(lifecycleScope)
        }

        // Logs the page-out event on every dismissal path, matching the trackPage call at the
        // start of bindViews.
        setOnDismissListener {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_EXTRA_CARPOOL_REFUND_FLOAT_OUT)
        }
    }

    private fun renderSubTitle(context: Context, s: String) {
        val spanny = Spanny()
        // Text inside angle brackets is highlighted: both bracket kinds become '#' and the text is
        // split on it, so "Pay <12.5> now" becomes ["Pay ", "12.5", " now"], and odd indexes hold
        // the bracketed parts.
        val list = s.replace("<", "#").replace(">", "#").split("#")
        if (list.isEmpty()) {
            return
        }
        list.forEachIndexed { index, text ->
            if (index % 2 == 0) {
                spanny.append(
                    text,
                    AbsoluteSizeSpan(16, true),
                    ForegroundColorSpan(getContextColor(context, R.color.hitch_color_373B3E))
                )
            } else {
                spanny.append(
                    text,
                    AbsoluteSizeSpan(16, true),
                    ForegroundColorSpan(getContextColor(context, R.color.hitch_color_FF840D))
                )
            }
        }
        view?.findViewById<TextView>(R.id.tvSubTitle)?.text = spanny
    }

    private fun handlePaymentRecover() {
        val entity = recoverEntity ?: return
        lifecycleScope.launch {
            showLoading()
            // Suspends until the repository answers; the fixed values 10 and 1 are sent with the
            // order guid.
            val response = HitchDriverRepo.handlePaymentRecover(
                entity.paxOrderGuid,
                10,
                1
            )
            hideLoading()
            // Only a failed response supplies a message; on success an empty string is shown.
            val msg = if (response.isSuccess) "" else (response.msg ?: "")
            toast(msg)
            // The dialog closes after the request whether it succeeded or failed.
            dismiss()
        }
    }

    companion object {

        private const val ARG_PAYMENT_RECOVER_DATA = "key_payment_recover_data"

        fun newInstance(
            entity: DriverPaymentRecoverEntity
        ): DriverPaymentRecoverDetailDialog {
            val dialog = DriverPaymentRecoverDetailDialog()
            val bundle = Bundle().apply {
                // The entity must be Serializable to go into the Bundle, which lets it survive
                // fragment re-creation and be read again in onCreate.
                putSerializable(ARG_PAYMENT_RECOVER_DATA, entity)
            }
            dialog.arguments = bundle
            return dialog
        }
    }

}

/*
 * Shows a driver, in a bottom-sheet dialog, the status of a passenger's payment recovery claim.
 * newInstance stores the entity in the fragment arguments, onCreate reads it back, and
 * onViewCreated calls renderContent, so the entity must be set before any view is filled.
 * renderContent picks a layout block from currStatus (10, or 20/30), fills the shared date,
 * address, price, passenger and pooling fields, and wires the detail, close and dismiss handlers.
 * Every tracking call gets its refund_status value from refundStatusCode, and a status of 30 also
 * stores a per-order flag in preferences.
 */
package com.cytavel.hitch.business.order.dialog

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.getPoolingText
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import java.io.Serializable

/**
 * Description: 车主追款状态弹窗，根据乘客追款状态给出处理提示
 */
class DriverPaymentRecoverDialog : HitchBaseDialog() {

    companion object {
        const val paymentRecoverDataKey = "key_payment_recover_data"

        /**
         * The entity must implement Serializable, because the explicit cast throws
         * ClassCastException before the bundle is built.
         */
        fun newInstance(recover: DriverPaymentRecoverEntity): DriverPaymentRecoverDialog {
            return DriverPaymentRecoverDialog().apply {
                val bundle = Bundle()
                bundle.putSerializable(paymentRecoverDataKey, recover as Serializable)
                arguments = bundle
            }
        }
    }

    /**
     * Stays null until onCreate runs, and stays null if the arguments hold no entity; then
     * renderContent only wires the close and dismiss handlers, and those handlers send no
     * tracking.
     */
    private var recoverEntity: DriverPaymentRecoverEntity? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_driver_payment_recover
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast targets a nullable type, so missing arguments or a missing key give null
        // instead of an exception.
        recoverEntity = (arguments?.getSerializable(paymentRecoverDataKey) as DriverPaymentRecoverEntity?)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs here because renderContent finds every view through requireView(), which throws
        // before the view exists.
        renderContent()
    }

    private fun renderContent() {
        val entity = recoverEntity
        val ctx = context

        // Both values are required, since ctx supplies colors, strings, preferences and the web
        // start; if either is missing, all content filling below is skipped.
        if (entity != null && ctx != null) {
            // 埋点
            if (entity.currStatus == 10) {
                HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_EXTRA_CARPOOL_REFUND_FLOAT)
            } else {
                // For status 30 the recoverResult is reported instead of currStatus: currStatus 30
                // with recoverResult 1 reports "1", while currStatus 20 reports "2".
                HitchUbt.trackPage(
                    HitchPageUbtLogValues.PAGE_DRIV_EXTRA_CARPOOL_REFUND_STATUS_FLOAT,
                    *arrayOf("pax_journey_guid" to entity.paxOrderGuid,
                        "refund_status" to refundStatusCode(if (entity.currStatus == 30) entity.recoverResult else entity.currStatus)))
            }

            when {
                // The key is driverPaymentRecoverKey() plus "_" plus paxOrderGuid, so each
                // passenger order has its own flag; it is rewritten each time a status-30 dialog
                // renders.
                entity.currStatus == 30 -> {// 追款结果：写入本地标记
                    HitchSPConfig.getSpHandle(ctx)
                        .putBoolean("${HitchSPConfig.driverPaymentRecoverKey()}_${entity.paxOrderGuid}", true)
                }
            }

            // 根据追款状态显示对应容器
            when {
                // Only status 10 shows the order detail block and highlighted subtitle; other
                // statuses leave these views at their layout visibility.
                entity.currStatus == 10 -> {
                    requireView().findViewById<View>(R.id.rlOrderDetail).makeVisible()
                    requireView().findViewById<View>(R.id.tvSubTitle).makeVisible()

                    renderSubTitle(entity.popupTitle, ctx)
                }

                entity.currStatus == 20 || entity.currStatus == 30 -> { //处理结果信息
                    requireView().findViewById<View>(R.id.llStatus).makeVisible()

                    //处理文案显示
                    requireView().findViewById<TextView>(R.id.tvResultTips).text =
                        entity.currStatusDesc

                    // Status 20 gets the processing image and status 30 the result image.
                    requireView().findViewById<ImageView>(R.id.ivResult).setImageResource(
                        if (entity.currStatus == 20) R.drawable.hitch_ic_payment_processing else {
                            R.drawable.hitch_ic_payment_result
                        }
                    )

                    val tvResultTitle = requireView().findViewById<TextView>(R.id.tvResultTitle)

                    // 处理中显示统一文案，否则根据核实结果显示标题
                    when {
                        entity.currStatus == 20 -> {
                            tvResultTitle.text = "客服核实中，请耐心等待"
                        }
                        // A recoverResult outside 0–2 matches no branch, so the title keeps its
                        // layout text.
                        entity.recoverResult == 0 -> {
                            tvResultTitle.text = "客服已完成核实"
                        }
                        entity.recoverResult == 1 -> {
                            tvResultTitle.text = "经核实，你存在额外接人"
                        }
                        entity.recoverResult == 2 -> {
                            tvResultTitle.text = "经核实，你不存在额外接人"
                        }
                    }
                }
            }


            //公用信息 日期 起终点 依次显示
            requireView().findViewById<TextView>(R.id.tvDate).text =
                HitchDateUtils.formatDateTimeWithRelativeDay(entity.planStartTime.toLong())

            // City names are shown only when the start and end city codes differ; if both
            // positions are null the codes compare equal, so no city name is shown.
            val showCityName = entity.startPosition?.cityCode != entity.endPosition?.cityCode
            requireView().findViewById<TextView>(R.id.tvStartAddress).setCityAddress(
                showCityName,
                entity.startPosition?.cityName,
                entity.startPosition?.shortAddr
            )

            requireView().findViewById<TextView>(R.id.tvEndAddress).setCityAddress(
                showCityName,
                entity.endPosition?.cityName,
                entity.endPosition?.shortAddr
            )


            // Order status 60 uses calculateDriverPrice, which never returns null; otherwise the
            // amount is driverProFarePrice plus totalBounty, and it is null when priceInfo is
            // null.
            val amount = if (entity.orderStatus == 60) {
                calculateDriverPrice(entity)
            } else {
                entity.priceInfo?.let {
                    it.driverProFarePrice + (entity.priceInfo?.totalBounty ?: 0)
                }
            }

            // The apply receiver is unused; the block builds the span text. A null amount leaves
            // the number empty, so only the 元 suffix is shown.
            amount.apply {
                Spanny().apply {
                    append(amount?.let { formatMoney(it) }.orEmpty(),
                        AbsoluteSizeSpan(20, true),
                        StyleSpan(Typeface.BOLD),
                        ForegroundColorSpan(ctx.getContextColor(R.color.hitch_color_5e5e5e))
                    )
                    // The unit is appended at 12sp after the 20sp bold number, in the same grey.
                    append("元",
                        AbsoluteSizeSpan(12, true),
                        ForegroundColorSpan(ctx.getContextColor(R.color.hitch_color_5e5e5e))
                    )
                }.let { price ->
                    requireView().findViewById<TextView>(R.id.tvAmount).text = price
                }
            }


            // A count of zero or less keeps whatever text the layout holds.
            if (entity.passengerCount > 0) {
                requireView().findViewById<TextView>(R.id.tvPeopleCount).text =
                    ctx.getString(R.string.hitch_driver_count_new, entity.passengerCount)
            }

            //拼乘状态
            requireView().findViewById<TextView>(R.id.tvPoolingStatus).text =
                getPoolingText(ctx, entity.poolStatus)


            // The dialog is dismissed before the URL opens, so the dismiss listener's page-out
            // event runs alongside this click's tracking.
            requireView().findViewById<TextView>(R.id.tvDetail).setOnClickListener {
                dismiss()
                HitchWebStarter.startUrl(ctx, entity.recoverDetailUrl)

                // 埋点
                if (entity.currStatus == 10) {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_EXTRA_CARPOOL_REFUND_FLOAT_TO_DETAIL)
                } else {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_EXTRA_CARPOOL_REFUND_STATUS_FLOAT_TO_DETAIL,
                        *arrayOf("pax_journey_guid" to entity.paxOrderGuid,
                            "refund_status" to refundStatusCode(if (entity.currStatus == 30) entity.recoverResult else entity.currStatus)))
                }
            }
        }

        // Set even when entity or context is null, and it reads recoverEntity when clicked, so the
        // dialog can always be closed.
        requireView().findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener {
            dismiss()

            // 埋点
            recoverEntity?.let { current ->
                if (current.currStatus == 10) {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_EXTRA_CARPOOL_REFUND_FLOAT_CLOSE)
                } else {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_EXTRA_CARPOOL_REFUND_STATUS_FLOAT_CLOSE,
                        *arrayOf("pax_journey_guid" to current.paxOrderGuid,
                            "refund_status" to refundStatusCode(if (current.currStatus == 30) current.recoverResult else current.currStatus)))
                }
            }
        }


        // Fires on every dismissal, including the ones started by the detail and close buttons, so
        // a page-out event follows their click events.
        setOnDismissListener {
            // 埋点
            recoverEntity?.let { current ->
                if (current.currStatus == 10) {
                    HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_EXTRA_CARPOOL_REFUND_FLOAT_OUT)
                } else {
                    HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_EXTRA_CARPOOL_REFUND_STATUS_FLOAT_OUT,
                        *arrayOf("pax_journey_guid" to current.paxOrderGuid,
                            "refund_status" to refundStatusCode(if (current.currStatus == 30) current.recoverResult else current.currStatus)))
                }
            }
        }
    }


    // 追款状态转为埋点上报值
    private fun refundStatusCode(status: Int): String {
        // Maps recoverResult 0→"3", 1→"1", 2→"0" and status 20→"2"; everything else, including
        // status 10 and unknown results, becomes "-1".
        return when (status) {
            0 -> "3"
            1 -> "1"
            2 -> "0"
            20 -> "2"
            else -> "-1"
        }
    }

    // 司机价格：优先取 driverFarePrice，否则按拼乘状态取一口价，再加上奖励；无价格时为 0
    private fun calculateDriverPrice(entity: DriverPaymentRecoverEntity): Int {
        // driverFarePrice wins when it is above 0; otherwise poolStatus 4 falls back to
        // driverProPoolFarePrice and any other status to driverProFarePrice. Example:
        // driverFarePrice 0, driverProFarePrice 3000, totalBounty 500 gives 3500.
        return when {
            entity.poolStatus == 4 -> {
                if ((entity.priceInfo?.driverFarePrice ?: 0) > 0) {
                    entity.priceInfo?.driverFarePrice
                } else entity.priceInfo?.driverProPoolFarePrice
            }

            else -> {
                if ((entity.priceInfo?.driverFarePrice ?: 0) > 0) {
                    entity.priceInfo?.driverFarePrice
                } else entity.priceInfo?.driverProFarePrice
            }
        }.let {
            // The bounty is added only when a base price exists; a null base gives 0 rather than
            // the bounty alone.
            it?.plus(entity.priceInfo?.totalBounty ?: 0) ?: 0
        }
    }

    //高亮显示和非高亮分别显示处理，<> 内的文字高亮
    private fun renderSubTitle(subTitle: String, ctx: Context) {
        Spanny().apply {
            // Both markers become # before splitting, so text inside <...> lands at odd indices:
            // "a<b>c" splits to ["a","b","c"] and only "b" is blue. A literal # in the title also
            // splits and shifts the colour alternation.
            subTitle.replace("<", "#").replace(">", "#")
                .split("#")
                .let {
                    if(it.isEmpty()) return
                    it.forEachIndexed { index, str ->
                        if (index % 2 == 0) {
                            append(str,
                                AbsoluteSizeSpan(12, true),
                                ForegroundColorSpan(ctx.getContextColor(R.color.hitch_color_999999))
                            )
                        } else {
                            append(str,
                                AbsoluteSizeSpan(12, true),
                                ForegroundColorSpan(ctx.getContextColor(R.color.hitch_color_0b82f1))
                            )
                        }
                    }
                }
        }.let {
            // Replaces the subtitle text on each render, so calling this again does not duplicate
            // spans.
            requireView().findViewById<TextView>(R.id.tvSubTitle).text = it
        }
    }
}

/*
 * Shows a bottom-sheet summary of one passenger journey: its date, start and end addresses,
 * amount, passenger count, pooling status and a link to a detail page. newInstance puts the entity
 * into the fragment arguments. onCreate reads it back into a field. onViewCreated then fills the
 * views through initView and logs a page view, and dismissal logs the matching page exit. initView
 * relies on requireView, so it can only run once the view exists.
 */
package com.cytavel.hitch.business.main.passenger.view

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.passenger.model.api.GetPaxJourneyPopDetail
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.getPoolingText
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class PaxPopInfoDialog : HitchBaseDialog() {

    companion object {
        /**
         * The entity may be null. In that case initView fills nothing, but the close button is
         * still wired.
         */
        fun newInstance(entity: GetPaxJourneyPopDetail?): PaxPopInfoDialog {
            return PaxPopInfoDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_DIALOG_DATA, entity)
                }
            }
        }

        const val KEY_DIALOG_DATA = "key_dialog_data"
    }

    private var entity: GetPaxJourneyPopDetail? = null

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun useBottomSheet() = true

    override fun getContentViewId() = R.layout.hitch_dialog_pax_popinfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The entity is read from arguments rather than passed in directly, so it is restored from
        // the saved arguments if the fragment is recreated. The nullable cast turns a missing key
        // into a null entity instead of a cast failure.
        entity =
            arguments?.getSerializable(KEY_DIALOG_DATA) as GetPaxJourneyPopDetail?
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        // The order guid becomes an empty string when there is no entity, so page-in and page-out
        // events always carry the key.
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_EXTRA_CARPOOL_REFUND_FLOAT,
            "pax_journey_guid" to (entity?.paxOrderGuid ?: ""))
        setOnDismissListener {
            HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_EXTRA_CARPOOL_REFUND_FLOAT_OUT,
                "pax_journey_guid" to (entity?.paxOrderGuid ?: ""))

        }
    }

    private fun initView() {
        entity?.let { data ->
            context?.let { ctx ->
                requireView().findViewById<TextView>(R.id.tvDate).text =
                    HitchDateUtils.formatDateTimeWithRelativeDay(data.planStartTime.toLong())
                // City names are shown only when the two city codes differ. If both positions or
                // both codes are null, they compare equal and the names are hidden. If only one
                // side is null, the names are shown.
                val shouldShowCityNameInfo = data.startPosition?.cityCode != data.endPosition?.cityCode
                requireView().findViewById<TextView>(R.id.tvStartAddress).setCityAddress(
                    shouldShowCityNameInfo,
                    data.startPosition?.cityName,
                    data.startPosition?.shortAddr
                )
                requireView().findViewById<TextView>(R.id.tvEndAddress).setCityAddress(
                    shouldShowCityNameInfo,
                    data.endPosition?.cityName,
                    data.endPosition?.shortAddr
                )

                // The subtitle repeats the same formatted amount that appears in the large amount
                // line below.
                setSubTitle(formatMoney(data.amount), ctx)

                // The amount is drawn at 20dp bold, followed by the unit at 12dp, both in the same
                // grey. The true flag makes the sizes dip rather than pixels.
                requireView().findViewById<TextView>(R.id.tvAmount).text = Spanny().apply {
                    append(
                        formatMoney(data.amount),
                        AbsoluteSizeSpan(20, true),
                        StyleSpan(Typeface.BOLD),
                        ForegroundColorSpan(getContextColor(ctx, R.color.hitch_color_5e5e5e))
                    )
                    append("元",
                        AbsoluteSizeSpan(12, true),
                        ForegroundColorSpan(getContextColor(ctx, R.color.hitch_color_5e5e5e)))
                }

                // The count text is set only for a positive count. Otherwise the view keeps
                // whatever text the layout gives it.
                if (data.passengerCount > 0) {
                    requireView().findViewById<TextView>(R.id.tvPeopleCount).let {
                        it.text = context?.getString(R.string.hitch_driver_count_new, data.passengerCount)
                    }
                }
                requireView().findViewById<TextView>(R.id.tvPoolingStatus).let {
                    it.text = getPoolingText(ctx,
                        data.poolStatus)
                }

                // Tapping the detail link closes the dialog first and then opens the web page with
                // the captured context.
                requireView().findViewById<TextView>(R.id.tvDetail).setOnClickListener {
                    dismiss()
                    HitchWebStarter.startUrl(ctx, data.recoverDetailUrl)
                }
            }
        }

        // The close button is wired outside the entity block, so the dialog can be dismissed even
        // when it has no data.
        requireView().findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener {
            dismiss()
        }
        setOnDismissListener { }
    }

    /**
     * The subtitle is built from three 12dp spans: grey leading text, the amount in blue, then the
     * unit in grey again.
     */
    private fun setSubTitle(money: String, ctx: Context) {
        requireView().findViewById<TextView>(R.id.tvSubTitle).text = Spanny().apply {
            append(
                "本次坐车后取消订单，支付车费",
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(getContextColor(ctx, R.color.hitch_color_999999))
            )
            append(
                money,
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(getContextColor(ctx, R.color.hitch_color_0b82f1))
            )
            append("元",
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(getContextColor(ctx, R.color.hitch_color_999999)))
        }

    }
}

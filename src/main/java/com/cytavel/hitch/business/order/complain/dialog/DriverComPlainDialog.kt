/*
 * Shows a bottom-sheet summary of a driver payment-recovery record passed in through fragment
 * arguments: title, departure time, start and end addresses, an amount and the passenger count.
 * newInstance serializes the entity into arguments, onCreate reads it back, and onViewCreated
 * fills the views from it through renderContent. For order status 60 the amount comes from
 * calculateAmount, which picks a fare by pool status. The detail link dismisses the sheet and
 * opens the entity's recovery URL, while the close icon only dismisses.
 */
package com.cytavel.hitch.business.order.complain.dialog

import android.graphics.Typeface
import android.os.Bundle
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.complain.model.entity.DriverPaymentRecoverEntity
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.vehicle.ui.iconfont.IconFontTextView

class DriverComPlainDialog : HitchBaseDialog() {
    private var recoverEntity: DriverPaymentRecoverEntity? = null

    companion object {
        const val COMPLAIN_DATA_KEY = "key_complain_data"
        /**
         * Build the dialog only through this factory, because onCreate expects the entity under
         * COMPLAIN_DATA_KEY and leaves the content views unfilled without it.
         */
        fun newInstance(entity: DriverPaymentRecoverEntity): DriverComPlainDialog {
            val dialog = DriverComPlainDialog()
            val bundle = Bundle()
            bundle.putSerializable(COMPLAIN_DATA_KEY, entity)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun useBottomSheet() = true

    override fun getContentViewId() = R.layout.hitch_dialog_driver_complaint
    override fun getTheme() = R.style.HitchBottomSheetDialogTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        recoverEntity = (arguments?.getSerializable(COMPLAIN_DATA_KEY) as DriverPaymentRecoverEntity?)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        renderContent()
    }

    private fun renderContent() {
        val entity = recoverEntity
        val context = getContext()
        // When either the entity or the context is missing, none of the content is bound and only
        // the close button below is wired.
        if (entity != null && context != null) {
            val tvTitle: TextView = requireView().findViewById(R.id.tvTitle)
            tvTitle.text = entity.popupTitle

            val tvDate: TextView = requireView().findViewById(R.id.tvDate)
            tvDate.text = HitchDateUtils.formatDateTimeWithRelativeDay(entity.planStartTime.toLong())

            // Starting in one city and ending in another gives true. If both positions are null,
            // the two nulls compare equal and this is false, but one null and one set code gives
            // true.
            val crossCity = entity.startPosition?.cityCode != entity.endPosition?.cityCode
            val tvStartAddress: TextView = requireView().findViewById(R.id.tvStartAddress)
            tvStartAddress.setCityAddress(crossCity, entity.startPosition?.cityName, entity.startPosition?.shortAddr)
            val tvEndAddress: TextView = requireView().findViewById(R.id.tvEndAddress)
            tvEndAddress.setCityAddress(crossCity, entity.endPosition?.cityName, entity.endPosition?.shortAddr)

            val tvAmount: TextView = requireView().findViewById(R.id.tvAmount)
            // Other statuses add the bounty to the pro fare. A missing price info or pro fare
            // leaves amount null, so only the unit text appears.
            val amount = if (entity.orderStatus == 60) {
                calculateAmount(entity)
            } else {
                entity.priceInfo?.driverProFarePrice?.plus(entity.priceInfo?.totalBounty ?: 0)
            }
            val spanny = Spanny()
            spanny.append(amount?.formatMoney().orEmpty(),
                AbsoluteSizeSpan(20, true),
                StyleSpan(Typeface.BOLD),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_5e5e5e)))
            spanny.append("元",
                AbsoluteSizeSpan(12, true),
                ForegroundColorSpan(context.getContextColor(R.color.hitch_color_5e5e5e)))
            tvAmount.text = spanny

            // With zero passengers the count view keeps whatever text the layout gives it.
            if (entity.passengerCount > 0) {
                val tvPeopleCount: TextView = requireView().findViewById(R.id.tvPeopleCount)
                tvPeopleCount.text = getContext()?.getString(R.string.hitch_driver_count, entity.passengerCount)
            }

            val tvDetail: TextView = requireView().findViewById(R.id.tvDetail)
            // The sheet is dismissed first, then the captured context opens the web page for
            // recoverDetailUrl.
            tvDetail.setOnClickListener {
                dismiss()
                val url = entity.recoverDetailUrl
                HitchWebStarter.startUrl(context, url)
            }
        }

        val ivClose: IconFontTextView = requireView().findViewById(R.id.ivClose)
        ivClose.setOnClickListener { dismiss() }
    }

    // Driver fare (or the pro fare when no driver fare is set) plus the total bounty; 0 when no fare is known.
    private fun calculateAmount(entity: DriverPaymentRecoverEntity): Int {
        // With pool status 4 the fallback is the pro pool fare instead. For example,
        // driverFarePrice 0, driverProPoolFarePrice 1500 and totalBounty 200 give 1700, while
        // driverFarePrice 1800 gives 2000 whatever the pro fares are.
        val farePrice = if (entity.poolStatus == 4) {
            if ((entity.priceInfo?.driverFarePrice ?: 0) <= 0) {
                entity.priceInfo?.driverProPoolFarePrice
            }
            else entity.priceInfo?.driverFarePrice
        } else {
            if ((entity.priceInfo?.driverFarePrice ?: 0) <= 0) {
                entity.priceInfo?.driverProFarePrice
            }
            else entity.priceInfo?.driverFarePrice
        } ?: return 0
        return farePrice + (entity.priceInfo?.totalBounty ?: 0)
    }
}

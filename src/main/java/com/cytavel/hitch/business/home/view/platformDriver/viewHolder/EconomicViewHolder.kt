/*
 * Binds one driver-side match order card from a HitchMatchDriverEntity, filling the passenger's
 * identity, rating, route, distances, carpool state and price details from its orderInfo. Each
 * view is looked up with findViewById on every bind, and most optional blocks are explicitly set
 * to shown or hidden, so a recycled row does not keep a previous order's visibility. Taps on the
 * avatar and on the whole row go to the CallBack set by the owner, and nothing happens while it is
 * unset. multiOrderType is read at bind time, so it must be assigned before binding to affect the
 * tvEconomic label.
 */
package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatDistance
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitch.utils.formatRate
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.buildRatioSpannyWithSize
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.setCityAddress

class EconomicViewHolder(view: View) : BaseViewHolder(view) {

    var callBack: CallBack? = null

    /**
     * Only -1 hides the tvEconomic label; any other value, including the default 1, shows it.
     */
    var multiOrderType = 1

    override fun onBindViewHolder(entity: HitchMatchDriverEntity?, position: Int) {
        val orderInfo = entity?.orderInfo
        // The avatar handler passes orderInfo even when it is null, so enterUserPage must accept
        // null, whereas the row click below fires only when orderInfo exists.
        itemView.findViewById<ImageView>(R.id.ivAvatar)?.setOnClickListener {
            callBack?.enterUserPage(orderInfo)
        }
        if (multiOrderType != -1) {
            itemView.findViewById<TextView>(R.id.tvEconomic).makeVisible()
        } else {
            itemView.findViewById<TextView>(R.id.tvEconomic).makeGone()
        }
        itemView.setOnClickListener {
            orderInfo?.let { callBack?.onItemClick(it, position) }
        }

        // With a null orderInfo nothing in this block runs, and the card's views keep their
        // current contents.
        orderInfo?.apply {
            // The unauthenticated badge rlUnAuth is visible only when authState is false.
            if (authState) {
                itemView.findViewById<RelativeLayout>(R.id.rlUnAuth)?.visibility = View.GONE
            } else {
                itemView.findViewById<RelativeLayout>(R.id.rlUnAuth)?.visibility = View.VISIBLE
            }

            itemView.findViewById<TextView>(R.id.tvName)?.text = this.passengerName
            itemView.findViewById<ImageView>(R.id.ivAvatar)
                ?.loadAvatar(avatar, avatarIndex)
            val ratingStr = rating.formatRate()
            // Rating and star appear only once the passenger has at least one order; with
            // orderTimes of zero or less, both are hidden.
            if (orderTimes > 0) {
                itemView.findViewById<TextView>(R.id.tvRating)?.visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.imgRating)?.visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvRating)?.text = rating.formatRate()
                // The icon is chosen by comparing the formatted rating text with "3.0": for
                // example, "4.5" selects hitch_ic_star and "2.5" selects hitch_ic_star_gray.
                if (ratingStr >= "3.0") {
                    itemView.findViewById<ImageView>(R.id.imgRating)
                        ?.setImageResource(R.drawable.hitch_ic_star)
                } else {
                    itemView.findViewById<ImageView>(R.id.imgRating)
                        ?.setImageResource(R.drawable.hitch_ic_star_gray)
                }
            } else {
                itemView.findViewById<TextView>(R.id.tvRating)?.visibility = View.GONE
                itemView.findViewById<ImageView>(R.id.imgRating)?.visibility = View.GONE
            }
            // A passengerCount of zero or less leaves tvDriverPeopleCount untouched.
            if (passengerCount > 0) {
                itemView.findViewById<TextView>(R.id.tvDriverPeopleCount)?.text =
                    itemView.context.getString(R.string.hitch_driver_count_new, passengerCount)
            }

            itemView.findViewById<TextView>(R.id.tvDate)?.text =
                ""
            // When only one address or city code is present, the codes differ and the trip is
            // treated as cross-city; when both are null, they compare equal and it is treated as
            // same-city.
            val isCrossCity =
                startAddr?.cityCode != endAddr?.cityCode
            itemView.findViewById<TextView>(R.id.tvStartAddress)?.setCityAddress(
                isCrossCity,
                startAddr?.cityName,
                startAddr?.shortAddr ?: ""
            )
            itemView.findViewById<TextView>(R.id.tvEndAddress)?.setCityAddress(
                isCrossCity,
                endAddr?.cityName,
                endAddr?.shortAddr ?: ""
            )


            // startDistance is text parsed with toInt: values under 1000 get a fixed label, and
            // larger ones go through formatDistance. For example, "2500" is shown via
            // 2500.formatDistance().
            if (startDistance.isNotEmpty()) {
                itemView.findViewById<View>(R.id.lineStartDistance)?.makeVisible()
                itemView.findViewById<TextView>(R.id.tvHeadStartDistance)?.makeVisible()
                if (startDistance.toInt() < 1000) {
                    itemView.findViewById<TextView>(R.id.tvHeadStartDistance)?.text =
                        ""
                } else {
                    itemView.findViewById<TextView>(R.id.tvHeadStartDistance)?.text =
                        "" + startDistance.toInt().formatDistance() + ""
                }
            } else {
                itemView.findViewById<View>(R.id.lineStartDistance)?.makeGone()
                itemView.findViewById<TextView>(R.id.tvHeadStartDistance)?.makeGone()
            }

            // The total distance row is shown only for a positive distance.
            if (distance > 0) {
                itemView.findViewById<LinearLayout>(R.id.llTotalDistance)?.makeVisible()
                itemView.findViewById<TextView>(R.id.tvTotalDistance)?.text =
                    "" + distance.formatDistance() + ""
            } else {
                itemView.findViewById<LinearLayout>(R.id.llTotalDistance)?.makeGone()
            }

            // Only isCarPool == 1 counts as pooling; any other value hides secondLine and shows
            // the no-pooling string.
            itemView.findViewById<View>(R.id.secondLine)?.visibility =
                if (isCarPool == 1) View.VISIBLE else View.GONE
            itemView.findViewById<TextView>(R.id.tvDriverPooling).apply {
                if (isCarPool == 1) this?.text =
                    itemView.context.getString(R.string.hitch_pooling_text)
                else this?.text =
                    itemView.context.getString(R.string.hitch_no_pooling_text)
            }

            // INVISIBLE rather than GONE keeps tvPay's space in the layout when prepay is not
            // prioritised, so neighbouring views do not shift.
            itemView.findViewById<TextView>(R.id.tvPay)?.visibility =
                if (prePayPriority) View.VISIBLE else View.INVISIBLE
            // A positive hitchPercent is rendered as a styled ratio by buildRatioSpannyWithSize;
            // zero or less hides the view.
            if (hitchPercent > 0) {
                itemView.findViewById<TextView>(R.id.tvHitchPercent).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvHitchPercent)?.text =
                    buildRatioSpannyWithSize(
                        itemView.context,
                        hitchPercent,
                        false
                    )
            } else {
                itemView.findViewById<TextView>(R.id.tvHitchPercent).visibility = View.GONE
            }
            itemView.findViewById<TextView>(R.id.tvAmount)?.typeface =
                TypefacesTools.instance.getDefaultTypeface(itemView.context)
            // The headline amount is the sum of price and totalBounty: for example, a price of 30
            // with a bounty of 5 is formatted from 35. The bounty is also listed on its own in
            // tvBounty below.
            itemView.findViewById<TextView>(R.id.tvAmount)?.text =
                (price + totalBounty).formatMoney()
            // The multiplier line needs both a multiplier above 1 and a carpool order. The
            // multiplier digits are located inside the localised sentence by highlightText and
            // coloured with hitch_color_ff5600.
            if (multiplePrice > 1 && isCarPool == 1) {
                itemView.findViewById<TextView>(R.id.tvMultiplePrice)?.visibility =
                    View.VISIBLE
                val text = itemView.context.getString(
                    R.string.hitch_match_driver_multiple_price,
                    multiplePrice.toString()
                )
                val specialStr = multiplePrice.toString()
                val span = ForegroundColorSpan(
                    itemView.context.getContextColor(R.color.hitch_color_ff5600)
                )
                val spannable = text.highlightText(specialStr, span)
                itemView.findViewById<TextView>(R.id.tvMultiplePrice)?.text = spannable
            } else {
                itemView.findViewById<TextView>(R.id.tvMultiplePrice)?.visibility =
                    View.GONE
            }

            // The same formatMoney output is used both as the template argument and as the
            // highlight target, so the coloured span lands on the amount inside the sentence.
            if (tipPrice > 0) {
                itemView.findViewById<TextView>(R.id.tvThanksFee).visibility =
                    View.VISIBLE
                val text = itemView.context.getString(
                    R.string.hitch_match_thanks_fee_tips,
                    tipPrice.formatMoney()
                )
                val spannable = text.highlightText(
                    tipPrice.formatMoney(),
                    ForegroundColorSpan(itemView.context.getContextColor(R.color.hitch_color_ff5600))
                )
                itemView.findViewById<TextView>(R.id.tvThanksFee)?.text = spannable
            } else {
                itemView.findViewById<TextView>(R.id.tvThanksFee)?.visibility =
                    View.GONE
            }
            // The bounty line follows the same pattern as the tip line: it is shown and
            // highlighted only for a positive totalBounty.
            if (totalBounty > 0) {
                itemView.findViewById<TextView>(R.id.tvBounty)?.visibility =
                    View.VISIBLE
                val text = itemView.context.getString(
                    R.string.hitch_match_total_bounty, totalBounty.formatMoney()
                )
                itemView.findViewById<TextView>(R.id.tvBounty)?.text =
                    text.highlightText(
                        totalBounty.formatMoney(),
                        ForegroundColorSpan(itemView.context.getContextColor(R.color.hitch_color_ff5600))
                    )
            } else {
                itemView.findViewById<TextView>(R.id.tvBounty)?.visibility =
                    View.GONE
            }

        }

    }

    /**
     * Implemented by the list's owner; complain is declared here but is not invoked anywhere in
     * this holder.
     */
    interface CallBack {
        fun onItemClick(orderInfo: DriverMatchOrderInfo, position: Int)

        fun complain(
            tag: ComplainTagInfo,
            driverMatchOrderInfo: DriverMatchOrderInfo
        )

        fun enterUserPage(info: DriverMatchOrderInfo?)
    }
}

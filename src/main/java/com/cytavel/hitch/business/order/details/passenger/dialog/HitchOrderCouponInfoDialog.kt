/*
 * Shows a bottom-sheet dialog that lists the coupons of a `PassengerCouponInfo` together with its
 * HTML rule text. `newInstance` puts the info into the fragment arguments. `onViewCreated` reads
 * it back, fills the list through `setData` and wires the bottom button to dismiss. Each
 * `CouponBagDetail` row shows either a money amount or a discount figure, then a rule line built
 * from the end time and threshold, and a count.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.CouponBagDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerCouponInfo
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.widget.rv.HitchRvItemDecoration
import com.cytavel.userbundle.business.vip.refactory.vipcenter.utils.HtmlUtils
import com.cytavel.vehicle.ext.toSafeDouble
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class HitchOrderCouponInfoDialog : HitchBaseDialog() {
    private var couponInfo: PassengerCouponInfo? = null

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_order_coupon
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so the bottom-sheet touch setting is applied again each time
        // the dialog returns to the foreground.
        setBottomSheetTouchCancelable()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The dialog must be created through newInstance. Without the argument couponInfo stays
        // null and setData shows nothing.
        couponInfo = arguments?.getSerializable(KEY_COUPON_INFO) as? PassengerCouponInfo
        setData()
        requireView().findViewById<TextView>(R.id.tvButton)
            .setOnClickListener { onDismissClick(it) }
    }

    private fun setData() {
        // When no info was passed, the list gets no layout manager or adapter and the rule text
        // stays as the layout defines it.
        couponInfo?.let { couponInfo ->
            requireView().findViewById<RecyclerView>(R.id.couponList).layoutManager =
                LinearLayoutManager(context)
            var adapter =
                object : BaseQuickAdapter<CouponBagDetail, BaseViewHolder>(
                    R.layout.hitch_view_order_coupon_list_item,
                    couponInfo.couponBagDetailList) {
                    override fun convert(holder: BaseViewHolder?, o: CouponBagDetail?) {
                        o?.let { couponBagDetail ->
                            //折扣券
                            if (couponBagDetail.couponPartType == 2) {
                                holder?.setGone(R.id.tvPriceUnit, false)
                                holder?.setGone(R.id.tvPrice, false)
                                holder?.setVisible(R.id.llDiscount, true)
                                try {
                                    // The separator is pinned to '.' so the figure never uses a
                                    // locale comma. With "#.#" and `RoundingMode.DOWN`, 8.75 gives
                                    // "8.7", 8.0 gives "8", and the 0.0 fallback gives "0".
                                    val dfs = DecimalFormatSymbols.getInstance()
                                    dfs?.setDecimalSeparator('.')
                                    val df = DecimalFormat("#.#", dfs)
                                    df.roundingMode = RoundingMode.DOWN
                                    holder?.setText(R.id.tvDiscount,
                                        df.format(couponBagDetail.couponPartDiscount.toSafeDouble(0.0)))
                                } catch (e: Exception) {
                                }
                            } else {
                                holder?.setVisible(R.id.tvPriceUnit, true)
                                holder?.setVisible(R.id.tvPrice, true)
                                holder?.setGone(R.id.llDiscount, false)
                                holder?.setText(R.id.tvPrice, couponBagDetail.couponPartWorth.formatMoney())
                            }
                            holder?.setText(R.id.tvCouponTitle, couponBagDetail.couponPartName)
                            // With no end time the rule line holds only the threshold text.
                            // Otherwise it is the end-time text, a space, then the threshold text;
                            // a threshold of 0 picks the "no minimum" string, and any other value
                            // is formatted into the minimum-spend string.
                            if (couponBagDetail.couponPartEndTime.isEmpty()) {
                                if (couponBagDetail.couponPartThreshold == 0) {
                                    holder?.setText(R.id.tvCouponRule,
                                        getString(R.string.coupon_least_use_money_not))
                                } else {
                                    holder?.setText(R.id.tvCouponRule,
                                        getString(R.string.coupon_least_use_money,
                                            couponBagDetail.couponPartThreshold.formatMoney()))
                                }
                            } else {
                                holder?.setText(R.id.tvCouponRule,
                                    "${getString(R.string.coupon_end_time,
                                        couponBagDetail.couponPartEndTime)} ${if (couponBagDetail.couponPartThreshold == 0) {
                                            getString(R.string.coupon_least_use_money_not)
                                        } else {
                                            getString(R.string.coupon_least_use_money,
                                                couponBagDetail.couponPartThreshold.formatMoney())
                                        }}")
                            }
                            // `couponPartNum` is formatted into the count string resource.
                            holder?.setText(R.id.tvCouponAmount,
                                getString(R.string.coupon_num_text, couponBagDetail.couponPartNum))
                        }
                    }
                }
            // The decoration adds a 12dp dimension as spacing between items, converted to whole
            // pixels with `toInt()`.
            requireView().findViewById<RecyclerView>(R.id.couponList).addItemDecoration(
                HitchRvItemDecoration(0,
                    resources.getDimension(R.dimen.padding_12).toInt()))
            requireView().findViewById<RecyclerView>(R.id.couponList).adapter = adapter
            // `userPackageDetail` is parsed as HTML, so its markup is rendered as styled text and
            // not shown raw.
            requireView().findViewById<TextView>(R.id.tvCouponRuleDetail)
                .text = HtmlUtils.fromHtml(couponInfo.userPackageDetail)
        }
    }

    /**
     * The dismiss runs inside `runNoQuickClick`.
     */
    private fun onDismissClick(view: View) = runNoQuickClick {
        dismiss()
    }

    companion object {
        const val KEY_COUPON_INFO = "key_coupon_info"
        /**
         * The info is stored as Serializable in the arguments Bundle, which the fragment keeps
         * when it is recreated, so `onViewCreated` can read it again. A null info is stored as
         * null.
         */
        fun newInstance(info: PassengerCouponInfo?): HitchOrderCouponInfoDialog {
            return HitchOrderCouponInfoDialog().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_COUPON_INFO, info)
                }
            }
        }
    }
}

/*
 * Shows a bottom sheet that lists a driver's journeys and, under each one, the passengers the
 * driver has bargained with. Data comes in through setResponse and is kept in the response field.
 * An adapter renders one row per driver journey and inflates one sub-row per passenger order
 * inside it. Tapping a passenger sub-row calls back into the dialog, which checks the order
 * against HitchDriverDiscussFareManager.bargainListLiveData before opening a detail screen; if the
 * check fails, it marks the order as expired and redraws it. Page, page-out, exposure and click
 * events go to HitchUbt, carrying the bargain count or the order number and status.
 */
package com.cytavel.hitch.business.main.driver.dialog

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.ext.getSp2px
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.driver.HitchDriverDiscussFareManager
import com.cytavel.hitch.business.model.driver.HitchDriverGetBargainJourneyListResponse
import com.cytavel.hitch.business.order.details.HitchOrderDetailDriverActivity
import com.cytavel.hitch.business.order.details.newdriver.pre.HitchDriverPreOrderDetailActivity
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatMoney
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText

class HitchDriverDiscussFareListDialog : HitchBaseDialog() {

    /**
     * Source for the title count, the subtitle and the UBT bargain_num. While it is null those
     * fall back to empty text or "0".
     */
    private var response: HitchDriverGetBargainJourneyListResponse? = null

    var onOrderSelected: ((HitchDriverGetBargainJourneyListResponse.DriverBargainOrder) -> Unit)? =
            null
    /**
     * Stays null until onViewCreated builds it, so a setResponse call before that only stores the
     * data, and onViewCreated then seeds the adapter from it.
     */
    private var adapter: DriverDiscussFareItemAdapter? = null

    /**
     * A null passenger-journey list is replaced by an empty one. The title and subtitle are filled
     * only in onViewCreated, so this call does not change them once the view exists.
     */
    fun setResponse(data: HitchDriverGetBargainJourneyListResponse) {
        this@HitchDriverDiscussFareListDialog.response = data
        adapter?.setNewData(data.driverBargainOrderList ?: emptyList())
        adapter?.notifyDataSetChanged()
    }

    override fun getContentViewId(): Int =
            R.layout.hitch_driver_dialog_discuss_fare_list

    override fun useBottomSheet() = true

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onPause() {
        super.onPause()
        // Reports the same bargain_num as onResume, so each page view is paired with a page-out
        // carrying the count current at pause time.
        HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_OUT_DRIV_BARGAIN_LIST,
                "bargain_num" to "${response?.totalBargainCount ?: 0}",
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and passes the full screen height as the sheet's peek height.
        setBottomSheetPeekHeight(DeviceUtil.getScreenHeight(activity))
        HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_DRIV_BARGAIN_LIST,
                "bargain_num" to "${response?.totalBargainCount ?: 0}"
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The sheet can be dismissed with back and by touching outside, as well as with the close
        // icon below.
        this@HitchDriverDiscussFareListDialog.setCancelable(true)
        setCanceledOnTouchOutside(true)


        this.view?.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            this@HitchDriverDiscussFareListDialog.dismiss()
        }

        this.view?.findViewById<TextView>(R.id.tvTitle)?.apply {
            text = RichText.buildRichText(buildList {
                val negotiatedCount =
                        "${response?.totalBargainCount?.takeIf { it > 0 }?.toString() ?: ""}"
                add(RichText.Content("已协商乘客 ", "#242729", fontSizePx = getSp2px(18)))
                add(RichText.Content(negotiatedCount,
                        "#0083FF",
                        fontSizePx = getSp2px(20),
                        typeface = this@HitchDriverDiscussFareListDialog.context?.let {
                            // When the dialog has no context the typeface is null, and RichText
                            // gets no custom font for the number.
                            TypefacesTools.getDefaultTypeface(it)
                        })
                )
            })
        }

        this.view?.findViewById<TextView>(R.id.tvSubtitle)?.text = response?.subTitleText

        adapter = DriverDiscussFareItemAdapter().apply {
            setNewData(response?.driverBargainOrderList ?: emptyList())
            // Status 5 only shows a toast, statuses 2 and 4 may open a detail page, and any other
            // status does nothing. The click event is tracked after this branch, so bargain_state
            // reports 5 if the check below has just expired the order.
            onPaxOrderClick = { driverOrder, paxOrder ->
                when (paxOrder.bargainStatus) {
//                    已失效：仅提示，不展示详情
                    5 -> {
                        context?.let { showToast(it, "当前订单已失效，请刷新") }
                    }
//                    允许查看乘客议价详情
                    2, 4 -> {
//                     先按司机行程 id 找到行程，再在其议价订单中确认该乘客订单仍可查看

                        val driverGuid = driverOrder.driverJourneyGuid ?: ""
                        // Missing ids become empty strings. An empty passenger id skips the lookup
                        // and counts as not handled.
                        val passengerOrderId = paxOrder.paxJourneyGuid ?: ""

                        // The result is true only if the manager's current list still has a
                        // journey whose driverJourneyGuid (null read as empty) equals driverGuid,
                        // and that journey still holds this passenger id in status 2 or 4. The
                        // check uses the live data, not the possibly stale response this dialog
                        // shows.
                        val isHandled = if (passengerOrderId.isNotEmpty()) {

                            HitchDriverDiscussFareManager.bargainListLiveData.value?.let {
                                it.driverBargainOrderList?.firstOrNull { order ->
                                    (order.driverJourneyGuid ?: "") == driverGuid
                                }?.paxBargainOrderList?.firstOrNull { pax ->
                                    (pax.paxJourneyGuid == passengerOrderId) && (pax.bargainStatus == 2 || pax.bargainStatus == 4)
                                }?.let {

//                                    进入详情页
                                    if (HitchSp.hitchConfig.intoPreOrderDetailNewPage) {
                                        context?.let { ctx ->
                                            ctx.startActivity(Intent(ctx,
                                                    HitchDriverPreOrderDetailActivity::class.java).apply {
                                                putExtra("key_from", 215)
                                                putExtra("key_passenger_order_id", passengerOrderId)
                                                putExtra("key_driver_order_id", driverGuid)
                                            })
                                        }
                                    } else {
                                        context?.let { ctx ->
                                            ctx.startActivity(Intent(ctx,
                                                    HitchOrderDetailDriverActivity::class.java).apply {
                                                putExtra("key_from", 215)
                                                putExtra("key_passenger_order_id", passengerOrderId)
                                                putExtra("key_driver_order_id", driverGuid)
                                            })
                                        }
                                    }
                                    // The sheet closes only after the detail screen has been
                                    // started. If there is no context, nothing starts, but the
                                    // sheet still closes and the order counts as handled.
                                    this@HitchDriverDiscussFareListDialog.dismiss()
                                    true
                                } ?: false
                            } ?: false
                        } else {
                            false
                        }

                        if (isHandled.not()) {
                            context?.let { ctx -> showToast(ctx, "当前订单已失效，请刷新") }
//                            状态更新为已失效，再次点击弹出toast，禁止进详情
                            paxOrder.bargainStatus = 5
                            adapter?.notifyDataSetChanged()
                        }
                    }
                    else -> {
                    }
                }
                HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_PAX_BARGAIN_JOURNEY,
                        "bargain_no" to (paxOrder.bargainOrderNo ?: ""),
                        "bargain_state" to (paxOrder.bargainStatus?.toString() ?: "")
                )
            }
        }
        // Without a context the layout manager is never set, and the RecyclerView lays out
        // nothing.
        this.view?.findViewById<RecyclerView>(R.id.rv)?.adapter = adapter
        context?.let {
            this.view?.findViewById<RecyclerView>(R.id.rv)?.layoutManager =
                    LinearLayoutManager(it)
        }
    }

    /**
     * Each list item is one driver journey. Its passenger orders are inflated by hand into
     * llContainer, not handled by a nested adapter.
     */
    class DriverDiscussFareItemAdapter() :
            BaseQuickAdapter<HitchDriverGetBargainJourneyListResponse.DriverBargainOrder, BaseViewHolder>(
                    R.layout.hitch_item_driver_discuss_fare
            ) {

        /**
         * Receives both the journey and the tapped passenger order so the dialog can match them
         * against the manager's data.
         */
        var onPaxOrderClick: (((HitchDriverGetBargainJourneyListResponse.DriverBargainOrder, HitchDriverGetBargainJourneyListResponse.PaxBargainOrder) -> Unit)?) =
                null

        public override fun convert(
                helper: BaseViewHolder,
                item: HitchDriverGetBargainJourneyListResponse.DriverBargainOrder?
        ) {
            bindOrder(helper, item)
        }

        protected fun bindOrder(
                helper: BaseViewHolder?,
                item: HitchDriverGetBargainJourneyListResponse.DriverBargainOrder?
        ) {

            // If either address exists, both labels are shown, with a missing one as empty text.
            // Only when both are null does the row show "其他" alone, with the second label and the
            // arrow hidden.
            if (item?.startAddr != null || item?.endAddr != null) {
                helper?.getView<TextView>(R.id.tvDriverStartAddress)?.run {
                    makeVisible()
                    (item?.startAddr?.shortAddr ?: "").let {
                        // Short addresses are cut to 8 characters plus an ellipsis. A 10-character
                        // name keeps its first 8 and gains "...", while an 8-character name stays
                        // as it is.
                        if (it.length > 8) "${it.substring(0, 8)}..." else it
                    }.also { text = it }
                }
                helper?.getView<TextView>(R.id.tvDriverEndAddress)?.run {
                    makeVisible()
                    (item?.endAddr?.shortAddr ?: "").let {
                        if (it.length > 8) "${it.substring(0, 8)}..." else it
                    }.also { text = it }
                }
                helper?.getView<ImageView>(R.id.ivAddressArrow)?.run { makeVisible() }
            } else {
                helper?.getView<TextView>(R.id.tvDriverStartAddress)?.run {
                    makeVisible()
                    text = "其他"
                }
                helper?.getView<TextView>(R.id.tvDriverEndAddress)?.run { makeGone() }
                helper?.getView<ImageView>(R.id.ivAddressArrow)?.run { makeGone() }
            }

            helper?.getView<LinearLayout>(R.id.llContainer)?.apply {
                // Recycled holders still contain the sub-rows from an earlier journey. Clearing
                // them first stops passenger rows from piling up or mixing between journeys.
                removeAllViews()
                // If the context or the item is missing, the container is left empty rather than
                // partly filled.
                val context = mContext ?: return@apply
                item ?: return@apply
                item.paxBargainOrderList?.forEach { paxOrder ->
                    val itemView =
                            LayoutInflater.from(context).inflate(R.layout.hitch_driver_discuss_pax_detail, null)
                    itemView.setOnClickListener {
                        onPaxOrderClick?.invoke(item, paxOrder)
                    }
//                    状态为 5（已失效）时半透明，否则不透明
                    itemView.alpha = if (paxOrder.bargainStatus == 5) 0.5f else 1f
                    // The hitch percentage and its caption show only for a value above 0. For
                    // example, 0.35 shows "35%" and 0.357 also shows "35%" because toInt
                    // truncates. A null, zero or negative value falls through to the branch that
                    // hides both views.
                    paxOrder.hitchPercent?.let { hitchPercent ->
                        (if (hitchPercent > 0) hitchPercent else null)?.let {
                            itemView.findViewById<TextView>(R.id.tvHitchPercent)?.apply {
                                text = "${(it * 100).toInt()}%"
                                makeVisible()
                            }
                            itemView.findViewById<TextView>(R.id.tvHitchPercentText)?.apply {
                                makeVisible()
                            }
                        }
                    } ?: null.also {
                        itemView.findViewById<TextView>(R.id.tvHitchPercent)?.makeGone()
                        itemView.findViewById<TextView>(R.id.tvHitchPercentText)?.makeGone()
                    }

                    itemView.findViewById<TextView>(R.id.tvDate)?.apply {
                        // A missing arrival time is formatted from an empty string.
                        text = HitchDateUtils.formatTimeOfDayLabel(paxOrder.planArriveTime ?: "")
                    }
                    // Codes are compared as nullable values, so two missing city codes count as
                    // the same city. The flag is passed to setCityAddress for both ends.
                    val diffCity = paxOrder.startAddr?.cityCode != paxOrder.endAddr?.cityCode

                    itemView.findViewById<TextView>(R.id.tvStartAddress)?.apply {
                        setCityAddress(diffCity,
                                paxOrder.startAddr?.cityName,
                                paxOrder.startAddr?.shortAddr)
                    }
                    itemView.findViewById<TextView>(R.id.tvEndAddress)?.apply {
                        setCityAddress(diffCity,
                                paxOrder.endAddr?.cityName,
                                paxOrder.endAddr?.shortAddr)
                    }

                    itemView.findViewById<TextView>(R.id.tvPeopleCount)?.apply {
                        text =
                                context.getString(R.string.hitch_people_count_with_unit,
                                        (paxOrder.passengerCount ?: 0).toString())
                    }
                    // A comfort trip (comfortType 1) takes priority over the carpool flag.
                    // Otherwise isCarPool 1 picks the pooling text, and any other value picks
                    // no-pooling.
                    itemView.findViewById<TextView>(R.id.tvPoolType)?.apply {
                        text = context.getString(
                                if (paxOrder.comfortType == 1) R.string.hitch_carpool_comfortable
                                else if (paxOrder.isCarPool == 1) R.string.hitch_pooling_text_new
                                else R.string.hitch_no_pooling_text_new
                        )
                    }
                    itemView.findViewById<TextView>(R.id.tvSee)?.apply {
                        // Status 5 gets grey "expired" text and 4 gets red "rejected" text. Every
                        // other status shows whether the passenger has read the offer: grey if
                        // hasReadBargainOrder is 1, orange otherwise.
                        when (paxOrder.bargainStatus) {
                            5 -> {
                                setTextColor(ContextCompat.getColor(context, R.color.hitch_color_879099))
                                text = "协商已失效"
                            }

                            4 -> {
                                setTextColor(Color.parseColor("#FF2919"))
                                text = "乘客已拒绝"
                            }
                            else -> {
                                if (paxOrder.hasReadBargainOrder == 1) {
                                    setTextColor(ContextCompat.getColor(context,
                                            R.color.hitch_color_879099))
                                    text = "乘客已查看"
                                } else {
                                    setTextColor(Color.parseColor("#FE5D00"))
                                    text = "乘客未查看"
                                }
                            }
                        }
                    }
                    itemView.findViewById<TextView>(R.id.tvDiscussFarePrice)?.apply {
                        // With no bargain price, the text is set to null and the view shows
                        // nothing.
                        text = paxOrder.driverBargainPrice?.run { formatMoney(this) }
                        typeface = TypefacesTools.getDefaultTypeface(context)
                    }
                    itemView.findViewById<TextView>(R.id.tvOriginalPrice)?.apply {
                        // A missing original price still keeps the prefix and unit, giving "原价元".
                        text =
                                "原价${paxOrder.price?.run { formatMoney(this) } ?: ""}元"
                    }


                    addView(itemView)

                    // This fires on every bind, so a journey row that scrolls back into view
                    // reports exposure for its passengers again.
                    HitchUbt.trackExpose(
                            HitchExposeUbtLogValues.EXPOSE_PAX_BARGAIN_JOURNEY,
                            "bargain_no" to (paxOrder.bargainOrderNo ?: ""),
                            "bargain_state" to (paxOrder.bargainStatus?.toString() ?: "")
                    )
                }
            }
        }
    }

}

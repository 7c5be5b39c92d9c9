/*
 * Shows a bottom-sheet dialog that lists a driver's peer journeys as cards and can append one
 * extra person card. The caller passes the journeys, an optional peer detail and tracking
 * parameters through the constructor. onViewCreated builds the title, then adds one card per
 * journey to llPeerPax, each filled in by bindJourney, and finally adds the person card when a
 * peer detail is present. Every onResume sends an exposure event built from ubtParams. The dialog
 * closes through the close icon, and a tap on the person card opens its jumpUrl.
 */
package com.cytavel.hitch.business.order.details.passenger.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.order.details.passenger.ubt.DetailPassengerUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.dialog.HitchBaseDialog
import com.cytavel.hitchplatform.utils.getPoolingText
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.hiubt.HiUBT
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.vehicle.ui.richtext.RichText

/**
 * peerDetailInfo is optional; when it is null, only the journey cards are shown. ubtParams
 * defaults to an empty map and is only used to enrich the exposure event.
 */
class HitchPeerPaxDialog (
            private val peerPaxList: List<DriverPaxJourney>,
            private val peerDetailInfo: DriverOrderDetail.PeerDetailInfo? = null,
    private val ubtParams: HashMap<String, String> = HashMap()
) : HitchBaseDialog() {

    override fun useBottomSheet(): Boolean {
        return true
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_dialog_peer_pax
    }

    override fun getTheme(): Int {
        return R.style.HitchBottomSheetDialogTheme
    }

    override fun onResume() {
        super.onResume()
        // The event is tracked only when putAllBusinessInfo returns non-null. This runs on every
        // resume, so returning to the dialog sends the exposure again.
        DetailPassengerUbt.Expose.EXPOSE_PAX_DETAILPAGE_CARPOOL_JOURNEY.putAllBusinessInfo(ubtParams)?.let {
            HiUBT.getInstance().track(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Back and outside taps cannot dismiss the dialog, so onCloseClick is the only path in
        // this class that calls dismiss.
        isCancelable = false
        setCanceledOnTouchOutside(false)
        // All three title segments share this 22dp size, converted to pixels.
        val textSize = DeviceUtil.dp2px(context,22f)
        view.findViewById<TextView>(R.id.tvTitle).text = RichText.build(listOf(
                RichText.Content("你有", "#FF242729", textSize),
                RichText.Content("${peerPaxList.size}个", "#FF088FEA", textSize),
                RichText.Content("同行行程", "#FF242729", textSize)
        ))
        view.findViewById<IconFontTextView>(R.id.ivClose).setOnClickListener {
            onCloseClick(it)
        }
        // Cards are appended in list order, so the dialog shows journeys in the order the caller
        // supplied them.
        peerPaxList.forEach {
            val itemView = View.inflate(context, R.layout.hitch_peer_pax_card, null)
            itemView.bindJourney(it)
            view.findViewById<LinearLayout>(R.id.llPeerPax).addView(itemView, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        peerDetailInfo?.let { info ->
            view.findViewById<TextView>(R.id.tvTitle)?.text = "有同行行程"

            val itemView = View.inflate(context, R.layout.hitch_peer_person_card, null)
            itemView.setOnClickListener {
                onPeerCardClick(info, it)
            }
            itemView?.findViewById<TextView>(R.id.title)?.text = info.title
            itemView?.findViewById<TextView>(R.id.subTitle)?.text = info.subTitle
            itemView?.findViewById<ImageView>(R.id.ivAvatar)?.loadAvatar(info.avatar, info.avatarIndex)
            // Added after the loop, so the person card always sits below every journey card.
            view.findViewById<LinearLayout>(R.id.llPeerPax)?.addView(itemView, LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT))
        }

    }

    private fun View.bindJourney(journey: DriverPaxJourney) {
        val startPosition = journey.startPosition
        val endPosition = journey.endPosition
        // This is true only when both positions exist and their city codes differ. For example,
        // codes A and B give true, while a missing end position gives false, and addresses then
        // show without the cross-city form.
        val isCrossCity: Boolean = ((startPosition != null && endPosition != null) && (startPosition.cityCode != endPosition.cityCode))
        findViewById<TextView>(R.id.tvStartAddress)?.setCityAddress(isCrossCity,startPosition?.cityName, startPosition?.shortAddr)
        findViewById<TextView>(R.id.tvEndAddress)?.setCityAddress(isCrossCity,endPosition?.cityName, endPosition?.shortAddr)
        // For any journeyType other than 1 or 2, only the two addresses are set on the card.
        when (journey.journeyType) {
            // passenger journey
            1 -> {
                findViewById<ImageView>(R.id.ivAvatar).loadAvatar(journey.avatar,journey.avatarIndex)
                findViewById<TextView>(R.id.tvPaxInfo)?.text = journey.name
                findViewById<LinearLayout>(R.id.llHitchTime).makeVisible()
                findViewById<TextView>(R.id.tvHitchStartTime)?.text = HitchDateUtils.formatStartTimeRange(journey.planStartTime,journey.localStartPlanStartTime,journey.localEndPlanStartTime)
                findViewById<TextView>(R.id.tvSeatCount)?.text = context.getString(R.string.hitch_driver_count_new, journey.passengerCount)
                findViewById<TextView>(R.id.tvPoolStatus)?.text = getPoolingText(context,journey.poolStatus)
            }
            // express goods journey
            2 -> {
                findViewById<ImageView>(R.id.ivAvatar).setImageResource(R.drawable.hitch_icon_peer_sfs)
                findViewById<TextView>(R.id.tvPaxInfo)?.text =
                    "${journey.goodsInfo?.goodsTypeName} ${journey.goodsInfo?.goodsWeight}${context.getString(R.string.express_unit_kg)}"

                findViewById<LinearLayout>(R.id.llExpressTime).makeVisible()
                findViewById<TextView>(R.id.tvExpressStartTime)?.text = HitchDateUtils.formatStartTimeRange(journey.planStartTime,journey.localStartPlanStartTime,journey.localEndPlanStartTime)
                // A missing goodsInfo or receive time falls back to 0 before it is formatted.
                val endTime = journey.goodsInfo?.goodsExpectReceiveTime ?: 0L
                findViewById<TextView>(R.id.tvExpressEndTime)?.text = "最晚" + HitchDateUtils.formatDateTimeWithRelativeDay(endTime)
            }
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun onPeerCardClick(peerDetailInfo: DriverOrderDetail.PeerDetailInfo, view: View?) {
        runNoQuickClick {
            // TextUtils.isEmpty is true for both null and empty URLs, so the tap does nothing in
            // either case. It also does nothing when the dialog has no context.
            if (!TextUtils.isEmpty(peerDetailInfo.jumpUrl)) {
                context?.let {
                    HitchWebStarter.startUrl(it, peerDetailInfo.jumpUrl)
                }
            }
        }
    }

}

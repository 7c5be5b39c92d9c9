package com.cytavel.hitch.business.match.adapter

import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.express.common.ext.fen2Yuan
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.utils.TypefacesTools
import com.cytavel.hitch.utils.formatKilometers
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.formatRate
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.buildRatioSpannyWithSize
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.map.model.poi.HLPoiItem

class HitchMatchDriverOrderAdapter(data: MutableList<HitchMatchDriverEntity?>, private val isDriverHomePage: Boolean = false) : BaseMultiItemQuickAdapter<HitchMatchDriverEntity, BaseViewHolder>(
    data) {

    private var tvTitleClickNum = 0

    private var isFirstExpress = false

    /**
     * 是否展开卡片
     */
    private var isExtendDate = false

    private var driverInfo: MatchDriverInfo? = null

    private  var expressSource: Int = 0

    private var nodePlacePassengerInfo: HitchDiscoveryItem? = null

    /**
     * 是否是brt进入
     */
    private var isModeTaxiFromBrt: Boolean = false

    /**
     * 选中订单接乘的监听
     */
    private var onAdapterOrderAcceptCallBack: ((item: HitchMatchDriverEntity, position: Int) -> Unit)? = null

    private var isLoadAllChidren: Boolean = false

    private var onHitchMatchCard: ((action: Int, item: HitchMatchDriverEntity) -> Unit)? = null

    /**
     * 选中接乘的position,默认不选中
     */
    private var selectedPosition: Int = -1

    /**
     * 城市码
     */
    private var cityCode: String = ""

    /**
     * 奖励
     */
    private var sbounty: String = ""

    /**
     * 定价
     */
    private var price: String = ""

    private var afterPoolSource: String = ""

    private var isCompact = true

    private var areMode = 1

    private var highLightIndex = intArrayOf(1, 2, 3)

    init {
        if (isDriverHomePage) {
            // Types 1 and 8 share one layout, chosen by isDriverHomePage, since the view type must
            // map to a layout before any row is bound.
            addItemType(1, R.layout.hitch_item_match_driver_order_new)
        } else {
            addItemType(1, R.layout.hitch_item_match_driver_order_hitch_percent)
        }
        addItemType(2, R.layout.hitch_item_match_driver_card)
        addItemType(16, R.layout.hitch_item_match_driver_order_taxi)
        addItemType(3, R.layout.hitch_item_match_driver_recommend_passenger)
        addItemType(4, R.layout.hitch_item_match_driver_recommend_title)
        addItemType(5, R.layout.hitch_item_match_order_share_card)
        addItemType(6, R.layout.hitch_view_item_recommend_intro_card)
        addItemType(7, R.layout.hitch_item_match_driver_banner)
        if (isDriverHomePage) {
            addItemType(8, R.layout.hitch_item_match_driver_order_new)
        } else {
            addItemType(8, R.layout.hitch_item_match_driver_order_hitch_percent)
        }
        addItemType(11, R.layout.hitch_item_match_driver_economic)
        addItemType(12, R.layout.hitch_item_main_driver_match_resource)
        addItemType(13, R.layout.hitch_item_main_driver_recommend_match_title)
        addItemType(14, R.layout.hitch_item_main_driver_match_journey)
        addItemType(17, R.layout.hitch_item_route_select_divider)
    }

    private var title: String = ""

    /**
     * 查找最近的上车点
     */
    private fun nearestPoi(districtList: MutableList<HLPoiItem?>) = if (districtList.isEmpty()) {
        // An empty list yields null rather than throwing on last().
        null
    } else {
        // Only a strictly smaller distance replaces the current pick, so on ties the earliest
        // entry wins and null entries are skipped.
        var currentDis = Int.MAX_VALUE
        var destination: HLPoiItem? = null
        districtList.forEach { item ->
            if (item != null && item.distance < currentDis) {
                currentDis = item.distance
                destination = item
            }
        }
        // When no entry is non-null with a distance below Int.MAX_VALUE, this falls back to the
        // last element, which may itself be null.
        destination ?: districtList.last()
    }


    override fun convert(holder: BaseViewHolder?, item: HitchMatchDriverEntity?) {
        // Only types 1, 16, 2 and 3 are bound here; rows of every other registered type keep their
        // inflated layout as is.
        when (holder?.itemViewType) {
            1 -> {
                bindDriverOrder(holder, item)
            }
            16 -> {
                bindTaxiItem(holder, item)
            }
            2 -> {
                bindDriverCard(holder, item)
            }
            3 -> {
                bindDriverPassenger(holder, item)
            }
        }
    }

    /**
     * 绑定拼车
     */
    private fun bindDriverOrder(holder: BaseViewHolder?, item: HitchMatchDriverEntity?) {
        val model = item?.orderInfo
        // The avatar click is registered before the null check, so it stays active even when the
        // row has no orderInfo.
        holder?.addOnClickListener(R.id.ivAvatar)

        if(model==null){
            return
        }
        holder?.getView<TextView>(R.id.tvName)?.text = model.passengerName
        holder?.getView<ImageView>(R.id.ivAvatar)?.let {
            loadAvatar(it, model.avatar, model.avatarIndex)
        }
        formatRate(model.rating).apply {
            if (model.orderTimes > 0) {
                // In this adapter, setGone(id, true) makes the view visible and false hides it
                // with GONE.
                holder?.setGone(R.id.tvRating, true)
                holder?.setGone(R.id.imgRating, true)
                holder?.setText(R.id.tvRating, formatRate(model.rating))
                if (this >= "3.0") {
                    holder?.setImageResource(R.id.imgRating, R.drawable.hitch_ic_star)
                } else {
                    holder?.setImageResource(R.id.imgRating, R.drawable.hitch_ic_star_gray)
                }
            } else {
                holder?.setGone(R.id.tvRating, false)
                holder?.setGone(R.id.imgRating, false)
            }
        }

        if (model.startDistance.isNotEmpty()) {
            holder?.setGone(R.id.lineStartDistance,true)
            holder?.setGone(R.id.tvHeadStartDistance,true)
            // startDistance is a numeric string in metres; anything under 1000 shows fixed text
            // instead of a kilometre value, and a non-numeric value makes toInt() throw.
            if (model.startDistance.toInt() < 1000) {
                holder?.setText(R.id.tvHeadStartDistance, "距你小于1km")
            } else {
                holder?.setText(R.id.tvHeadStartDistance, "距你${formatKilometers(model.startDistance.toInt())}km")
            }
        } else {
            holder?.setGone(R.id.lineStartDistance,false)
            holder?.setGone(R.id.tvHeadStartDistance,false)
        }

        if (model.distance > 0) {
            holder?.setGone(R.id.llTotalDistance,true)
            holder?.setText(R.id.tvTotalDistance, "全程 ${formatKilometers(model.distance)} km")
        } else {
            holder?.setGone(R.id.llTotalDistance,false)
        }


        if (model.passengerCount > 0) {
            holder?.setText(R.id.tvDriverPeopleCount, mContext.getString(R.string.hitch_driver_count_new, model.passengerCount))
        }

        // The date line always shows the immediate-departure text, whatever the order holds.
        holder?.setText(R.id.tvDate, "立即出发")

        // Two null city codes count as the same city; the city name is added to both addresses
        // only when the codes differ.
        val isDifferenceCityCode = model.startAddr?.cityCode != model.endAddr?.cityCode

        holder?.getView<TextView>(R.id.tvStartAddress)?.setCityAddress(isDifferenceCityCode, model.startAddr?.cityName, model.startAddr?.shortAddr ?: "")
        holder?.getView<TextView>(R.id.tvEndAddress)?.setCityAddress(isDifferenceCityCode, model.endAddr?.cityName, model.endAddr?.shortAddr ?: "")

        holder?.setGone(R.id.secondLine, model.isCarPool == 1)
        holder?.getView<TextView>(R.id.tvDriverPooling)?.apply {
            if(model.isCarPool==1){
                text = mContext.getString(R.string.hitch_pooling_text)
            }else {
                text = mContext.getString(R.string.hitch_no_pooling_text)
            }
        }

        // setVisible hides with INVISIBLE, so the pay tag keeps its space even when hidden.
        holder?.setVisible(R.id.tvPay, model.prePayPriority)

        //订单比例
        if (model.hitchPercent > 0.0) {
            holder?.setGone(R.id.tvHitchPercent, true)
            holder?.setText(R.id.tvHitchPercent, mContext.buildRatioSpannyWithSize(model.hitchPercent, false))
        } else {
            holder?.setGone(R.id.tvHitchPercent, false)
        }

        //定价
        holder?.getView<TextView>(R.id.tvAmount)?.apply {
            typeface = TypefacesTools.getDefaultTypeface(mContext)
        }

        // Price and bounty are both in fen and are summed before conversion, e.g. 2500 + 300 =
        // 2800 fen shows as 28 yuan.
        holder?.setText(R.id.tvAmount, (model.price + model.totalBounty).fen2Yuan())
        //多重价格
        if (model.multiplePrice > 1 && model.isCarPool == 1) { // 仅拼车订单显示
            holder?.setGone(R.id.tvMultiplePrice, true)
            val text = "${mContext.getString(R.string.hitch_match_driver_multiple_price, model.multiplePrice.toString())}"
            val ss = text.highlightText(model.multiplePrice.toString(), ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600)))
            holder?.setText(R.id.tvMultiplePrice, ss)
        } else {
            holder?.setGone(R.id.tvMultiplePrice, false)
        }
        //感恩费
        if (model.tipPrice > 0) {
            holder?.setGone(R.id.tvThanksFee, true)
            val text = mContext.getString(R.string.hitch_match_thanks_fee_tips, model.tipPrice.fen2Yuan())
            val ss = text.highlightText(model.tipPrice.fen2Yuan(), ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600)))
            holder?.setText(R.id.tvThanksFee, ss)
        } else {
            holder?.setGone(R.id.tvThanksFee, false)
        }

        //奖励
        if (model.totalBounty > 0) {
            holder?.setGone(R.id.tvBounty, true)
            val text = mContext.getString(R.string.hitch_match_total_bounty, model.totalBounty.fen2Yuan())
            val ss = text.highlightText(model.totalBounty.fen2Yuan(), ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600)))
            holder?.setText(R.id.tvBounty, ss)
        } else {
            holder?.setGone(R.id.tvBounty, false)
        }

        holder?.setGone(R.id.tvEconomic, sortOrder != -1)
    }

}

/*
 * Binds the rows of a driver's order-matching list on top of the BaseMultiItemQuickAdapter
 * multi-type adapter. The constructor maps each item type to a layout, and convert sends each row
 * to a binder, chosen either by the holder's view type or, through bindItem, by the entity's own
 * type. Order rows show passenger or goods details, start and end addresses, distances and an
 * amount made of price plus bounty, and they switch extras such as thanks fee, bounty, multiple
 * price and highway fee tags on or off for each row. The hosting page sets driver info, time
 * option, selected option, display flags and callbacks through setters, and binding and banner
 * click tracking later read those fields. Other helpers work outside binding: compare sets whether
 * neighbouring rows show their start time, and suspend functions look up the nearest point of
 * interest for an order or a coordinate.
 */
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
import com.cytavel.hitch.utils.HitchDisplayUtils.formatKilometers
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.formatRate
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitch.utils.loadAvatar
import com.cytavel.hitchplatform.utils.buildRatioSpannyWithSize
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.map.model.poi.HLPoiItem
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.biztoolkit.basis.obj.string.hasContent
import com.cytavel.biztoolkit.basis.obj.string.hasText
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.express.business.util.SimpleRichTextUtil
import com.cytavel.express.common.ext.formatFen
import com.cytavel.hellobikeatlas.BuildConfig
import com.cytavel.hitch.business.base.view.BannerLayout
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDateUtils
import com.cytavel.hitch.utils.dp2px
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.vehicleplatform.utils.removeSpaces
import com.cytavel.hitchplatform.Spanny
import com.cytavel.hitchplatform.utils.buildProgressSpanny
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.map.manager.HLMapLbsManager
import com.cytavel.map.model.base.HLLatLonPoint
import com.cytavel.map.model.regeo.HLReGeoCodeQuery
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.vehicle.ui.richtext.RichText
import com.cytavel.vehicle.ui.richtextview.RichTextDetail
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import com.cytavel.vehicle.ui.richtextview.RichTextView
import com.cytavel.vehiclemap.util.getApp
import kotlin.math.abs


/**
 * Each element of data is a HitchMatchDriverEntity whose item type selects a layout registered in
 * init. The constructor flag isDriverHomePage only chooses the layouts of types 1 and 8. It is
 * separate from the driverHomePage build flag, which bindItem checks to choose the binder for
 * entity types 1 and 8.
 */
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
    /**
     * Read only through isFullyLoaded. It switches how setContentViewNew2 builds the cross-city
     * start and end address text.
     */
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
    /**
     * Registers one layout per item type. Types 1 and 8 share the same layout, picked by
     * isDriverHomePage. Every other type always gets the same layout.
     */
    init {
        if (isDriverHomePage) {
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
        null
    } else {
        // Starts at Int.MAX_VALUE, so the first non-null item with any smaller distance is taken.
        // An item whose distance equals Int.MAX_VALUE is never chosen by the comparison.
        var currentDis = Int.MAX_VALUE
        var destination: HLPoiItem? = null
        districtList.forEach { item ->
            if (item != null && item.distance < currentDis) {
                currentDis = item.distance
                destination = item
            }
        }
        destination ?: districtList.last()
    }
    /**
     * The base adapter calls this for each row it binds. Holder and item both arrive nullable, so
     * the callback and every binder below use safe calls, and a null holder fills nothing.
     */
    override fun convert(holder: BaseViewHolder?, item: HitchMatchDriverEntity?) {
        // Each bound row is handed to the item callback (the page reports its exposure).
        if (holder != null && item != null) itemCallback?.invoke(item, holder.layoutPosition - headerLayoutCount)
        // Only types 1, 16, 2, 3 and the ad row (12) are bound here; rows of every other registered
        // type keep their inflated layout as is.
        when (holder?.itemViewType) {
            // Layout type 1 uses the hitch order binder. That binder adds only the avatar child
            // click and installs no click listener on the whole row.
            1 -> {
                bindDriverOrder(holder, item)
            }
            // Type 16 rows are taxi cards. Their row tap reports the fixed value 2 instead of the
            // row index.
            16 -> {
                bindTaxiCityOrderItem(holder, item)
            }
            // Type 2 goes through bindItem, which switches again on the entity's own type. So the
            // entity type, not the view type, decides which views are filled.
            2 -> {
                bindItem(holder, item)
            }
            3 -> {
                bindRecommendItem(holder, item)
            }
            // Ad rows also go through bindItem. When the entity type is also 12, a new ad listener
            // is attached and the ad is loaded on every bind.
            12 -> bindItem(holder, item)
        }
    }
    /**
     * 绑定拼车
     */
    private fun bindDriverOrder(holder: BaseViewHolder?, item: HitchMatchDriverEntity?) {
        val model = item?.orderInfo
        // The avatar child click is registered before the null check. A row without orderInfo
        // therefore still forwards avatar taps to the adapter's child-click listener.
        holder?.addOnClickListener(R.id.ivAvatar)

        // Without orderInfo, the views keep whatever the item previously bound to this recycled
        // holder left in them.
        if(model==null){
            return
        }
        holder?.getView<TextView>(R.id.tvName)?.text = model.passengerName
        holder?.getView<ImageView>(R.id.ivAvatar)?.let {
            it.loadAvatar(model.avatar, model.avatarIndex)
        }
        // The rating text and star appear only after at least one trip (orderTimes > 0). The star
        // colour comes from comparing the formatted rating with "3.0" by text order, so "4.5" gets
        // the lit star and "2.9" the gray one.
        formatRate(model.rating).apply {
            if (model.orderTimes > 0) {
                // In this base holder, setGone(id, true) makes the view VISIBLE and setGone(id,
                // false) makes it GONE. The whole adapter uses this convention.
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

        // startDistance must be an integer string, because toInt throws NumberFormatException on
        // text like "1.5". Values under 1000 get the fixed under-1km label, so "999" shows the
        // label while "1000" goes through formatKilometers.
        if (model.startDistance.isNotEmpty()) {
            holder?.setGone(R.id.lineStartDistance,true)
            holder?.setGone(R.id.tvHeadStartDistance,true)
            if (model.startDistance.toInt() < 1000) {
                holder?.setText(R.id.tvHeadStartDistance, "距你小于1km")
            } else {
                holder?.setText(R.id.tvHeadStartDistance, "距你${formatKilometers(model.startDistance.toInt())}km")
            }
        } else {
            // An empty startDistance hides both the divider line and the distance text.
            holder?.setGone(R.id.lineStartDistance,false)
            holder?.setGone(R.id.tvHeadStartDistance,false)
        }

        // The total trip distance shows only when it is positive. Zero or a negative value hides
        // its whole block.
        if (model.distance > 0) {
            holder?.setGone(R.id.llTotalDistance,true)
            holder?.setText(R.id.tvTotalDistance, "全程 ${formatKilometers(model.distance)} km")
        } else {
            holder?.setGone(R.id.llTotalDistance,false)
        }


        // A passenger count of 0 or less leaves tvDriverPeopleCount as it was.
        if (model.passengerCount > 0) {
            holder?.setText(R.id.tvDriverPeopleCount, mContext.getString(R.string.hitch_driver_count_new, model.passengerCount))
        }

        // This layout always shows the same fixed departure label instead of the order's start
        // time.
        holder?.setText(R.id.tvDate, "立即出发")

        // The cities count as different whenever the codes differ, including when only one address
        // is null. The same flag goes to setCityAddress for both addresses, so start and end are
        // formatted alike.
        val isDifferenceCityCode = model.startAddr?.cityCode != model.endAddr?.cityCode

        holder?.getView<TextView>(R.id.tvStartAddress)?.setCityAddress(isDifferenceCityCode, model.startAddr?.cityName, model.startAddr?.shortAddr ?: "")
        holder?.getView<TextView>(R.id.tvEndAddress)?.setCityAddress(isDifferenceCityCode, model.endAddr?.cityName, model.endAddr?.shortAddr ?: "")

        // secondLine shows only for carpool orders (isCarPool == 1). The pooling label switches
        // between the pooling and no-pooling strings on the same flag.
        holder?.setGone(R.id.secondLine, model.isCarPool == 1)
        holder?.getView<TextView>(R.id.tvDriverPooling)?.apply {
            if(model.isCarPool==1){
                text = mContext.getString(R.string.hitch_pooling_text)
            }else {
                text = mContext.getString(R.string.hitch_no_pooling_text)
            }
        }

        // setVisible hides the view as INVISIBLE, so it keeps its space, unlike setGone.
        holder?.setVisible(R.id.tvPay, model.prePayPriority)

        //订单比例
        if (model.hitchPercent > 0.0) {
            holder?.setGone(R.id.tvHitchPercent, true)
            holder?.setText(R.id.tvHitchPercent, buildRatioSpannyWithSize(mContext, model.hitchPercent, false))
        } else {
            holder?.setGone(R.id.tvHitchPercent, false)
        }

        //定价
        holder?.getView<TextView>(R.id.tvAmount)?.apply {
            // The amount font comes from TypefacesTools.getDefaultTypeface and is applied on every
            // bind.
            typeface = TypefacesTools.getDefaultTypeface(mContext)
        }

        // fen2Yuan receives price plus totalBounty, so price 3000 with bounty 500 formats 3500.
        holder?.setText(R.id.tvAmount, (model.price + model.totalBounty).fen2Yuan())
        //多重价格
        if (model.multiplePrice > 1 && model.isCarPool == 1) { // 仅拼车订单显示
            holder?.setGone(R.id.tvMultiplePrice, true)
            val text = "${mContext.getString(R.string.hitch_match_driver_multiple_price, model.multiplePrice.toString())}"
            val ss = highlightText(text, model.multiplePrice.toString(), ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600)))
            holder?.setText(R.id.tvMultiplePrice, ss)
        } else {
            holder?.setGone(R.id.tvMultiplePrice, false)
        }
        //感恩费
        if (model.tipPrice > 0) {
            holder?.setGone(R.id.tvThanksFee, true)
            val text = mContext.getString(R.string.hitch_match_thanks_fee_tips, model.tipPrice.fen2Yuan())
            val ss = highlightText(text, model.tipPrice.fen2Yuan(), ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600)))
            holder?.setText(R.id.tvThanksFee, ss)
        } else {
            holder?.setGone(R.id.tvThanksFee, false)
        }

        //奖励
        if (model.totalBounty > 0) {
            holder?.setGone(R.id.tvBounty, true)
            val text = mContext.getString(R.string.hitch_match_total_bounty, model.totalBounty.fen2Yuan())
            val ss = highlightText(text, model.totalBounty.fen2Yuan(), ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600)))
            holder?.setText(R.id.tvBounty, ss)
        } else {
            holder?.setGone(R.id.tvBounty, false)
        }

        // tvEconomic appears whenever sortOrder has been changed from its default of -1.
        holder?.setGone(R.id.tvEconomic, sortOrder != -1)
    }

    /**
     * Set by setOrderCityCode. queryPoiName prefers it over cityName as the city for the POI
     * lookup.
     */
    private var orderCityCode: String? = null

    /**
     * getMatchType reads this to choose the match type code when orderSource is not 1.
     */
    private var callState: Int = 0

    /**
     * Set through setItemCallback. Several binders install a row click listener only when this is
     * non-null at bind time, so setting it later affects only rows bound afterwards.
     */
    var itemClickCallback: ((HitchMatchDriverEntity, Int) -> Unit)? = null
        private set

    private var expanded: Boolean = false

    /**
     * Backing value for highlighted. initRegionDescribeView reads it directly.
     */
    private var expanded2: Boolean = false

    /** Shows a destination's street in place of its distance (initRegionDescribeView). */
    var highlighted: Boolean
        get() = expanded2
        set(value) {
            expanded2 = value
        }

    /**
     * Fixed per build, from BuildConfig.ATLAS_APP_NAME. When true, bindItem renders entity types 1
     * and 8 with bindOrderItem, and otherwise with setContentViewNew2.
     */
    private val driverHomePage = BuildConfig.ATLAS_APP_NAME== "hitchdriver"

    /**
     * Defaults to -1. Any other value shows the tvEconomic, tvExpress and tvCallByOthers tags. The
     * companion click handler also passes it as the second argument to itemClickCallback.
     */
    var sortOrder: Int = -1

    private var bountyText: String?= null

    private var highlightedIndexes: IntArray?= null

    /**
     * Fills a goods order row. It shows goods type and weight in place of a passenger, a fixed
     * goods icon as the avatar, send-time text, start time, addresses, distances and the price
     * extras.
     */
    private fun bindOrderItem(holder: BaseViewHolder?, entity: HitchMatchDriverEntity?) {
        // A row tap goes through the companion onTaxiContentClick, which wraps the callback in
        // runNoQuickClick and reports sortOrder as the position.
        if (itemClickCallback != null) {
            holder?.itemView?.setOnClickListener { onTaxiContentClick(this, entity, it) }
        }

        entity?.orderInfo?.let {
            holder?.getView<TextView>(R.id.tvName)?.text = it.goodsInfo?.goodsTypeName
            // The avatar is always the same bundled drawable. This replaces any passenger avatar
            // that a recycled view was showing.
            holder?.getView<ImageView>(R.id.ivAvatar)?.setImageResource(R.drawable.hitch_icon_peer_sfs_small)
            holder?.getView<TextView>(R.id.tvWeight)?.text = mContext.getString(R.string.hitch_express_goods_weight, it.goodsInfo?.goodsWeight?.toString()?:"")
            // The prepay label uses setVisible, so an orderPayType other than 2 leaves blank space
            // instead of collapsing the view.
            holder?.setVisible(R.id.tvPrePay, it.orderPayType == 2)
            holder?.getView<TextView>(R.id.tvSendTime)?.let { textView ->
                textView.text = if (TextUtils.isEmpty(it.deliveryDurationText)) {
                    mContext.getString(R.string.hitch_express_order_send_time_right_now)
                } else {
                    Html.fromHtml(mContext.getString(R.string.hitch_express_order_send_time, it.deliveryDurationText))
                }
            }
            holder?.setText(R.id.tvTime, it.getStartTimeShowGray(mContext))
            val addrNotEquals = it.startAddr?.cityCode != it.endAddr?.cityCode
            holder?.getView<TextView>(R.id.tvStartAddress)?.let { tv ->
                tv.setCityAddress(addrNotEquals, it.startAddr?.cityName, it.startAddr?.shortAddr ?: "")
            }
            holder?.getView<TextView>(R.id.tvEndAddress)?.let { tv ->
                tv.setCityAddress(addrNotEquals, it.endAddr?.cityName, it.endAddr?.shortAddr ?: "")
            }
            // Unlike bindDriverOrder, the boundary here is inclusive: exactly 1000 already shows
            // the under-1km text, and 1001 goes through formatKilometers. An empty distance leaves
            // the view untouched.
            if (it.startDistance.isNotEmpty()) {
                if (it.startDistance.toInt() <= 1000) {
                    holder?.setText(R.id.tvStartDistance, mContext.getString(R.string.hitch_distance_less_1km))
                } else {
                    holder?.setText(R.id.tvStartDistance, mContext.getString(R.string.hitch_distance_km, formatKilometers(it.startDistance.toInt())))
                }
            }
            if (it.endDistance.isNotEmpty()) {
                if (it.endDistance.toInt() <= 1000) {
                    holder?.setText(R.id.tvEndDistance, mContext.getString(R.string.hitch_distance_less_1km))
                } else {
                    holder?.setText(R.id.tvEndDistance, mContext.getString(R.string.hitch_distance_km, formatKilometers(it.endDistance.toInt())))
                }
            }

            // Runs after both distances are set. It only decides whether the street description
            // replaces the end distance, by toggling their visibility.
            entity?.let { e -> initRegionDescribeView(holder, e) }

            if (it.hitchPercent > 0) {
                holder?.setGone(R.id.tvHitchPercent, true)
                holder?.setText(R.id.tvHitchPercent, buildRatioSpannyWithSize(mContext, it.hitchPercent, false))
            } else {
                holder?.setGone(R.id.tvHitchPercent, false)
            }
            holder?.getView<TextView>(R.id.tvAmount)?.let { tv ->
                tv.typeface = TypefacesTools.getDefaultTypeface(mContext)
            }
            // The same price-plus-bounty sum as the other order rows, formatted with formatFen
            // instead of fen2Yuan.
            holder?.setText(R.id.tvAmount, (it.price + it.totalBounty).formatFen())
            if (it.multiplePrice > 1 && it.isCarPool == 1) {
                holder?.setGone(R.id.tvMultiplePrice, true)
                val text = mContext.getString(R.string.hitch_match_driver_multiple_price, it.multiplePrice.toString())
                val multiplePriceText = highlightText(text, it.multiplePrice.toString(), ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600)))
                holder?.setText(R.id.tvMultiplePrice, multiplePriceText)//倍价显示
            } else {
                holder?.setGone(R.id.tvMultiplePrice, false)
            }
            if (it.tipPrice > 0) {
                holder?.setGone(R.id.tvThanksFee, true)
                val thankFeeText = mContext.getString(R.string.express_match_thanks_fee_tips, it.tipPrice.formatFen())
                val thankFeeHighlightText = highlightText(thankFeeText, it.tipPrice.formatFen(), ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600)))
                holder?.setText(R.id.tvThanksFee, thankFeeHighlightText)//感谢费显示

            } else {
                holder?.setGone(R.id.tvThanksFee, false)
            }
            if (it.totalBounty > 0) {
                holder?.setGone(R.id.tvBounty, true)
                val bountyCopy=mContext.getString(R.string.hitch_match_total_bounty, it.totalBounty.formatFen())
                val bountyAmount = it.totalBounty.formatFen()
                holder?.setText(R.id.tvBounty, highlightText(bountyCopy, bountyAmount, ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600))))//赏金显示
            } else {
                holder?.setGone(R.id.tvBounty, false)
            }
            // tvExpress shows whenever sortOrder is not -1.
            holder?.setGone(R.id.tvExpress, sortOrder != -1)
        }
    }

    /**
     * Fills a recommended passenger row from recommendOrderInfo. A null recommendOrderInfo changes
     * nothing except registering the avatar child click.
     */
    private fun bindRecommendItem(holder: BaseViewHolder?, entity: HitchMatchDriverEntity?) {
        holder?.addOnClickListener(R.id.ivAvatar)
        entity?.recommendOrderInfo?.let {
            holder?.setText(R.id.tvName, it.passengerName)
            holder?.getView<ImageView>(R.id.ivAvatar)?.let { iv ->
                iv.loadAvatar(it.avatar, it.avatarIndex)
            }
            // The rating here is always shown, without the trip-count check the hitch order
            // binders use.
            holder?.setText(R.id.tvRating, formatRate(it.rating))
            if (it.hitchRatio > 0) {
                holder?.setGone(R.id.tvHitchPercent, true)
                holder?.setText(R.id.tvHitchPercent, buildRatioSpannyWithSize(mContext, it.hitchRatio, false))
            } else {
                holder?.setGone(R.id.tvHitchPercent, false)
            }
            val addrNotEquals = it.startAddr?.cityCode != it.endAddr?.cityCode
            holder?.getView<TextView>(R.id.tvStartAddress)?.let { tv ->
                tv.setCityAddress(addrNotEquals, it.startAddr?.cityName, it.startAddr?.shortAddr ?: "")
            }
            holder?.getView<TextView>(R.id.tvEndAddress)?.let { tv ->
                tv.setCityAddress(addrNotEquals, it.endAddr?.cityName, it.endAddr?.shortAddr ?: "")
            }
            if (it.startDistance.isNotEmpty()) {
                if (it.startDistance.toInt() <= 1000) {
                    holder?.setText(R.id.tvStartDistance, mContext.getString(R.string.hitch_distance_less_1km))
                } else {
                    holder?.setText(R.id.tvStartDistance, mContext.getString(R.string.hitch_distance_km, formatKilometers(it.startDistance.toInt())))
                }
            }
            if (it.endDistance.isNotEmpty()) {
                if (it.endDistance.toInt() <= 1000) {
                    holder?.setText(R.id.tvEndDistance, mContext.getString(R.string.hitch_distance_less_1km))
                } else {
                    holder?.setText(R.id.tvEndDistance, mContext.getString(R.string.hitch_distance_km, formatKilometers(it.endDistance.toInt())))
                }
            }
            holder?.getView<TextView>(R.id.tvAmount)?.let { tv ->
                tv.typeface = TypefacesTools.getDefaultTypeface(mContext)
            }
            // A missing priceInfo sets the amount to an empty string rather than zero. No bounty
            // is added to this price.
            holder?.setText(R.id.tvAmount, it.priceInfo?.let { priceInfo -> priceInfo.price.formatFen() } ?: "")
            // The date is startTime, passed through HitchDateUtils relative formatting.
            holder?.setText(R.id.tvDate, HitchDateUtils.formatRelativeDateString(it.startTime))
        }
    }

    private var selectMode = false

    private var showRecommend = false

    private var headerCount = 0

    /**
     * Set by setDiscoveryItem. Its text is reported as destination_label when a banner is tapped.
     */
    private var discoveryItem: HitchDiscoveryItem? = null

    /**
     * 绑定相关的视图
     */
    private fun bindDriverOrder2(holder: BaseViewHolder?, data: HitchMatchDriverEntity?) {
        val orderInfo = data?.orderInfo
        // Avatar and help-icon taps go to the child-click listener. Both are registered even when
        // orderInfo is null.
        holder?.addOnClickListener(R.id.ivAvatar)
        holder?.addOnClickListener(R.id.ivMoreHelp)

        // The row click listener is installed only if itemClickCallback is already set when this
        // row is bound.
        if (itemClickCallback != null && holder != null) {
            holder.itemView?.setOnClickListener {
                onTaxiContentClick(this, data, it)
            }
        }
        if(orderInfo!=null) {
            // rlUnAuth shows exactly when authState is false.
            holder?.setGone(
                R.id.rlUnAuth,
                !orderInfo.authState
            )

            holder?.getView<TextView>(R.id.tvName)?.text = orderInfo.passengerName
            val newOrderMark = holder?.getView<ImageView>(R.id.ivNewOrderMark)
            if (orderInfo.hasNewTag) {
                newOrderMark?.makeVisible()
            } else {
                newOrderMark?.makeGone()
            }
            // The highway fee label needs all three of these: grey scheme 2, a route that passes a
            // highway, and a passenger who has not agreed to bear the fee. Any other scheme hides
            // it.
            val showHighWay = if (orderInfo.highwayFeeGrayScheme == 2) {
                orderInfo.hasThroughHighway && !orderInfo.hasWillingBearHighwayFee
            } else {
                false
            }
            if (showHighWay) {
                holder?.setGone(R.id.tvHighWayFee, true)
            } else {
                holder?.setGone(R.id.tvHighWayFee, false)
            }
            holder?.getView<ImageView>(R.id.ivAvatar)?.loadAvatar(orderInfo.avatar, orderInfo.avatarIndex)
            val rate = orderInfo.rating.formatRate()
            if (orderInfo.orderTimes > 0) {
                holder?.setGone(R.id.tvRating, true)
                holder?.setGone(R.id.imgRating, true)
                holder?.setText(R.id.tvRating, orderInfo.rating.formatRate())
                // rate is compared to "3.0" as text with compareTo, so "3.0" itself counts as lit
                // and "10.0" would sort below it.
                if (rate.compareTo("3.0") >= 0) {
                    holder?.setImageResource(R.id.imgRating, R.drawable.hitch_ic_star)
                } else {
                    holder?.setImageResource(R.id.imgRating, R.drawable.hitch_ic_star_gray)
                }
            } else {
                holder?.setGone(R.id.tvRating, false)
                holder?.setGone(R.id.imgRating, false)
            }
            if (orderInfo.passengerCount > 0) {
                holder?.setText(
                    R.id.tvDriverPeopleCount,
                    mContext.getString(R.string.hitch_driver_count_new, orderInfo.passengerCount)
                )
            }
            holder?.setText(R.id.tvDate, orderInfo.getStartTimeShowGray(mContext))
            // Both addresses use the same cross-city flag, so start and end are formatted alike.
            val isShow = orderInfo.startAddr?.cityCode != orderInfo.endAddr?.cityCode
            holder?.getView<TextView>(R.id.tvStartAddress)?.setCityAddress(isShow, orderInfo.startAddr?.cityName, orderInfo.startAddr?.shortAddr?:"")
            holder?.getView<TextView>(R.id.tvEndAddress)?.setCityAddress(isShow, orderInfo.endAddr?.cityName, orderInfo.endAddr?.shortAddr?:"")
            if (orderInfo.startDistance.isNotEmpty()) {
                if (orderInfo.startDistance.toInt() <= 1000) {
                    holder?.setText(R.id.tvStartDistance, mContext.getString(R.string.hitch_distance_less_1km))
                } else {
                    holder?.setText(
                        R.id.tvStartDistance,
                        mContext.getString(R.string.hitch_distance_km, formatKilometers(orderInfo.startDistance.toInt()))
                    )
                }
            }
            if (orderInfo.endDistance.isNotEmpty()) {
                if (orderInfo.endDistance.toInt() <= 1000) {
                    holder?.setText(R.id.tvEndDistance, mContext.getString(R.string.hitch_distance_less_1km))
                } else {
                    holder?.setText(
                        R.id.tvEndDistance,
                        mContext.getString(R.string.hitch_distance_km, formatKilometers(orderInfo.endDistance.toInt()))
                    )
                }
            }
            data?.let { e -> initRegionDescribeView(holder, e) }
            holder?.setGone(R.id.secondLine, orderInfo.isCarPool == 1)
            holder?.getView<TextView>(R.id.tvDriverPooling)?.run {
                if (orderInfo.isCarPool == 1) {
                    text = mContext.getString(R.string.hitch_pooling_text)
                } else {
                    text = mContext.getString(R.string.hitch_no_pooling_text)
                }
            }
            // The driver highway tag shows whenever its text is non-empty. bearHighwayFeeType 2
            // gets the gray text and background, and every other value gets the blue style.
            holder?.getView<TextView>(R.id.tvDriverHighwayFee)?.run {
                if (orderInfo.driverHighwayFeeViewTag.isEmpty()) {
                    makeGone()
                } else {
                    makeVisible()
                    text = orderInfo.driverHighwayFeeViewTag
                    if (orderInfo.bearHighwayFeeType == 2) {
                        setTextColor(mContext.getContextColor(R.color.hitch_color_5A6066))
                        setBackgroundResource(R.drawable.hitch_bg_driver_order_item_person_count)
                    } else {
                        setTextColor(mContext.getContextColor(R.color.hitch_color_0083ff))
                        setBackgroundResource(R.drawable.express_shape_e6f6ff_radius_4)
                    }
                }
            }
            holder?.setVisible(R.id.tvPay, orderInfo.prePayPriority)
            if (orderInfo.hitchPercent > 0.0) {
                holder?.setGone(R.id.tvHitchPercent, true)
                holder?.setText(
                    R.id.tvHitchPercent,
                    buildRatioSpannyWithSize(
                        mContext,
                        orderInfo.hitchPercent,
                        false
                    )
                )
            }else{
                holder?.setGone(R.id.tvHitchPercent, false)
            }
            holder?.getView<TextView>(R.id.tvAmount)?.typeface = TypefacesTools.getDefaultTypeface(mContext)
            holder?.setText(R.id.tvAmount, (orderInfo.price + orderInfo.totalBounty).fen2Yuan())

            // Comfort pricing comes first. With comfortType 1, the multiple-price view shows the
            // comfort extra fee, even if multiplePrice is above 1.
            if (orderInfo.comfortType == 1) {
                holder?.setGone(R.id.tvMultiplePrice, true)
                val multiplePriceStr =
                    highlightText(mContext.getString(
                        R.string.hitch_match_driver_carpool_comfort_price,
                        orderInfo.comfortExtraFee.fen2Yuan()
                    ),
                            orderInfo.comfortExtraFee.fen2Yuan(),
                            ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600))
                        )
                holder?.setText(R.id.tvMultiplePrice, multiplePriceStr)


            } else if (orderInfo.multiplePrice > 1.0 && orderInfo.isCarPool == 1) {
                holder?.setGone(R.id.tvMultiplePrice, true)
                val multiplePriceStr =
                    highlightText(mContext.getString(
                        R.string.hitch_match_driver_multiple_price,
                        orderInfo.multiplePrice.toString()
                    ),
                            orderInfo.multiplePrice.toString(),
                            ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600))
                        )
                holder?.setText(R.id.tvMultiplePrice, multiplePriceStr)
            } else {
                holder?.setGone(R.id.tvMultiplePrice, false)
            }
            if (orderInfo.tipPrice > 0) {
                holder?.setGone(R.id.tvThanksFee, true)
                val thanksFeeHint =
                    highlightText(mContext.getString(R.string.hitch_match_thanks_fee_tips, orderInfo.tipPrice.fen2Yuan()),
                            orderInfo.tipPrice.fen2Yuan(),
                            ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600))
                        )
                holder?.setText(R.id.tvThanksFee, thanksFeeHint)
            } else {
                holder?.setGone(R.id.tvThanksFee, false)
            }
            // bountyShowType 0 shows the plain bounty line and hides the market block. Any other
            // value hides tvBounty and builds the market block from driverMarketInfo.
            if (orderInfo.bountyShowType == 0) {
                holder?.setGone(R.id.llBounty, false)
                if (orderInfo.totalBounty > 0) {
                    holder?.setGone(R.id.tvBounty, true)
                    val bountyContent =
                        highlightText(mContext.getString(R.string.hitch_match_total_bounty, orderInfo.totalBounty.fen2Yuan()),
                                orderInfo.totalBounty.fen2Yuan(),
                                ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_ff5600))
                            )
                    holder?.setText(R.id.tvBounty, bountyContent)
                } else {
                    holder?.setGone(R.id.tvBounty, false)
                }
            } else {
                holder?.setGone(R.id.tvBounty, false)
                orderInfo.driverMarketInfo?.let { marketInfo ->
                    Spanny().apply {
                        // Each content segment is appended in its own colour. Color.parseColor
                        // throws IllegalArgumentException for a colour string it cannot parse.
                        marketInfo.showContents?.forEach { contents ->
                            append(contents.content, ForegroundColorSpan(Color.parseColor(contents.color)))
                        }
                    }.let { spanny ->
                        holder?.run {
                            setGone(R.id.llBounty, true)
                            setGone(R.id.marketIcon, true)
                            // marketIcon is made visible first, then Glide loads iconPhotoUrl into
                            // it.
                            Glide.with(mContext)
                                .load(marketInfo.iconPhotoUrl)
                                .into(getView<ImageView>(R.id.marketIcon))
                            setText(R.id.tvMarketBounty, spanny)
                        }
                    }
                }.also { isNull ->
                    if (null == isNull) {
                        holder?.setGone(R.id.llBounty, false)
                    }
                }
            }
            // Agent orders (agentType 1) show tvCallByOthers only while sortOrder is not -1.
            // tvHitch is hidden in both branches.
            if (orderInfo.agentType == 1) {
                holder?.setGone(R.id.tvCallByOthers, if (sortOrder == -1) false else true)
                holder?.setGone(R.id.tvHitch, false)
            } else {
                holder?.setGone(R.id.tvCallByOthers, false)
                holder?.setGone(R.id.tvHitch, false)
            }
        }
    }

    /**
     * Offset that compare subtracts from the item position. At 0, the tracked position equals the
     * data position.
     */
    private val HEADER_POSITION = 0

    private var cacheCardPagerPosition: Int = -1

    private var isExpanded = false

    /**
     * Starts as the free-list source constant, and setOrderSource replaces it. getMatchType checks
     * it for the values 1 and 2.
     */
    private var orderSource: Int = DriverExpandOrderCard.ORDER_SOURCE_IT_FREE_LIST

    private var isExpanded2 = false

    private var needScroll2FirstItem = false

    var itemCardDealCallback: ((Int, Int) -> Unit)? = null

    /**
     * Cached date visibility of the first three rows. compare updates these and uses them to
     * choose the payload it sends.
     */
    private var firstDateNotInvisible = true

    private var secondDateNotInvisible = true

    private var thirdDateNotInvisible = true

    /**
     * Fallback city for queryPoiName when orderCityCode is null.
     */
    private var cityName: String? = null

    var listener: ((Int) -> Unit)? = null

    /**
     * Suspends on the station repository's POI list for the order. The city passed is
     * orderCityCode, else cityName, else an empty string. toMutableList copies the result into the
     * nullable list type that nearestPoi takes. Returns the nearest POI's name, or null when the
     * repository returns null or an empty list.
     */
    suspend fun queryPoiName(orderId: String, poiType: String): String? {
        return StationRepository.matchPoiList(BaseApplication.getEnv().bullet, orderId, orderCityCode ?: cityName ?: "", poiType)?.let {
            val item = nearestPoi(it.toMutableList<HLPoiItem?>())
            item?.name
        }
    }

    fun setCacheCardPagerPosition(position: Int) {
        cacheCardPagerPosition = position
    }

    /** The context rows are bound with, for helpers that size their views. */
    val adapterContext: Context get() = mContext

    fun setOrderCityCode(code: String?) {
        orderCityCode = code
    }

    private fun setContentViewNew(helper: BaseViewHolder?, item: HitchMatchDriverEntity?) {
        val info = item?.orderInfo
        // The tap reports data.indexOf(entity), which is the first element equal to the tapped
        // entity, or -1 once the entity is no longer in the list.
        if (itemClickCallback != null) {
            helper?.itemView?.setOnClickListener {
                item?.let { entity -> itemClickCallback?.invoke(entity, data.indexOf(entity)) }
            }
        }
        // The listener is set before this check, so a row without orderInfo still reports taps.
        if (item == null || info == null) return

        helper?.setGone(R.id.rlUnAuth, !info.authState)
        // 议价中/议价结束展示议价标签，否则按已看、新单展示角标
        if (info.bargainStatus == 2 || info.bargainStatus == 4) {
            helper?.setGone(R.id.tvDiscussTag, true)
            helper?.setGone(R.id.ivNewOrderMark, false)
            helper?.setGone(R.id.ivSaw, false)
            helper?.getView<TextView>(R.id.tvDiscussTag)?.let { view ->
                when (info.bargainStatus) {
                    2 -> {
                        view.text = ""
                        view.setBackgroundResource(R.drawable.hitch_shape_radius_8_solid_ffb300)
                    }
                    4 -> {
                        view.text = ""
                        view.setBackgroundResource(R.drawable.hitch_shape_radius_8_solid_879099)
                    }
                }
            }
        } else if (info.hasSee) {
            helper?.setGone(R.id.tvDiscussTag, false)
            helper?.setGone(R.id.ivNewOrderMark, false)
            helper?.setGone(R.id.ivSaw, true)
        } else if (info.hasNewTag) {
            helper?.setGone(R.id.tvDiscussTag, false)
            helper?.setGone(R.id.ivNewOrderMark, true)
            helper?.setGone(R.id.ivSaw, false)
        } else {
            helper?.setGone(R.id.tvDiscussTag, false)
            helper?.setGone(R.id.ivNewOrderMark, false)
            helper?.setGone(R.id.ivSaw, false)
        }

        val isCrossCity = info.startAddr?.cityCode != info.endAddr?.cityCode

        // itemType 8 rows show goods-only views: mark, extra reward, send time and pickup fee. The
        // else branch hides those views explicitly, so a holder recycled from a goods row does not
        // keep showing them.
        if (item.itemType == 8) {
            helper?.setGone(R.id.tvDriverExpressMark, true)
            when (info.subBizType) {
                101 -> helper?.setText(R.id.tvDriverExpressMark, "")
                103 -> helper?.setText(R.id.tvDriverExpressMark, "")
                else -> helper?.setText(R.id.tvDriverExpressMark, "")
            }
            // Subtypes other than 103 show the on-time bounty line only when its tips list is
            // non-empty. Subtype 103 always shows a fixed tip with its own icon.
            if (info.subBizType != 103) {
                if (info.onTimeBountyContent != null && !info.onTimeBountyContent?.onTimeBountyTips.isNullOrEmpty()) {
                    helper?.setGone(R.id.expressExtraRewardInfo, true)
                    helper?.setVisible(R.id.expressExtraRewardInfoIcon, true)
                    mContext?.let {
                        // formatSimpleRichText hands the formatted text to the callback, and the
                        // callback sets expressExtraReward.
                        SimpleRichTextUtil.formatSimpleRichText(
                            it,
                            "",
                            info.onTimeBountyContent?.onTimeBountyTips ?: ArrayList(),
                            ""
                        ) { text ->
                            helper?.setText(R.id.expressExtraReward, text)
                        }
                        // An empty bountyIcon falls back to the bundled icon. Otherwise Glide
                        // loads the URL.
                        if (info.onTimeBountyContent?.bountyIcon.isNullOrEmpty()) {
                            helper?.setImageDrawable(
                                R.id.expressExtraRewardIcon,
                                ContextCompat.getDrawable(mContext, R.drawable.express_time_bounty_icon)
                            )
                        } else {
                            Glide.with(mContext)
                                .load(info.onTimeBountyContent?.bountyIcon ?: "")
                                .into(helper?.getView<ImageView>(R.id.expressExtraRewardIcon))
                        }
                    }
                    // The address block's top margin is 12dp when the reward line shows and 16dp
                    // when it is hidden. The 103 branch and the non-goods branch follow the same
                    // rule.
                    helper?.getView<LinearLayout>(R.id.hitch_address_info)
                        ?.updateLayoutParams<RelativeLayout.LayoutParams> { topMargin = dp2px(12) }
                } else {
                    helper?.setGone(R.id.expressExtraRewardInfo, false)
                    helper?.getView<LinearLayout>(R.id.hitch_address_info)
                        ?.updateLayoutParams<RelativeLayout.LayoutParams> { topMargin = dp2px(16) }
                }
            } else {
                helper?.setGone(R.id.expressExtraRewardInfo, true)
                helper?.setVisible(R.id.expressExtraRewardInfoIcon, false)
                helper?.setText(R.id.expressExtraReward, "\u8d85\u987a\u8def\uff0c\u53ef\u62fc\u591a\u5355")
                if (mContext != null) {
                    helper?.setImageDrawable(
                        R.id.expressExtraRewardIcon,
                        ContextCompat.getDrawable(mContext, R.drawable.express_special_list_icon)
                    )
                }
                helper?.getView<LinearLayout>(R.id.hitch_address_info)
                    ?.updateLayoutParams<RelativeLayout.LayoutParams> { topMargin = dp2px(12) }
            }
            if (info.distance > 0) {
                helper?.setGone(R.id.distanceInfo, true)
                helper?.setText(R.id.distanceInfo, "" + formatKilometers(info.distance) + "")
            } else {
                helper?.setGone(R.id.distanceInfo, false)
            }
            helper?.setText(R.id.tvDriverPeopleCount, info.goodsInfo?.goodsTypeName)
            helper?.setText(
                R.id.tvDriverPooling,
                mContext.getString(
                    R.string.hitch_express_goods_weight,
                    info.goodsInfo?.goodsWeight?.toString() ?: ""
                )
            )
            val tvSendTime = helper?.getView<TextView>(R.id.tvSendTime)
            if (info.subBizType == 103) {
                helper?.setGone(R.id.tvSendTime, false)
            } else {
                helper?.setGone(R.id.tvSendTime, true)
                if (TextUtils.isEmpty(info.deliveryDurationText)) {
                    tvSendTime?.text = mContext.getString(R.string.hitch_express_order_send_time_right_now)
                } else {
                    tvSendTime?.text = Html.fromHtml(
                        mContext.getString(R.string.hitch_express_order_send_time_new, info.deliveryDurationText)
                    )
                }
            }
            // tvPay shows for prepay orders unless both thanks fee and bounty are positive. Tip 0
            // with bounty 500 still shows it, while tip 100 with bounty 500 hides it.
            helper?.setGone(
                R.id.tvPay,
                info.prePayPriority && (info.tipPrice <= 0 || info.totalBounty <= 0)
            )
            val tvTabPay = helper?.getView<TextView>(R.id.tvTabPay)
            if (!info.goodsHighwayFeeViewTag.isNullOrEmpty()) {
                tvTabPay?.makeVisible()
                tvTabPay?.text = info.goodsHighwayFeeViewTag
                // A sender willing to share the highway fee gets the blue style, and otherwise the
                // gray style.
                if (!info.isWillingToShareExpressHighwayFee()) {
                    tvTabPay?.setTextColor(getContextColor(mContext, R.color.hitch_color_5A6066))
                    tvTabPay?.setBackgroundResource(R.drawable.hitch_bg_driver_order_item_person_count)
                } else {
                    tvTabPay?.setTextColor(getContextColor(mContext, R.color.hitch_color_0083ff))
                    tvTabPay?.setBackgroundResource(R.drawable.express_shape_e6f6ff_radius_4)
                }
            } else {
                tvTabPay?.makeGone()
            }
            helper?.setGone(R.id.tvPickupAndDeliveryTag, info.isSelectPickupAndDeliveryType())
            // A missing goodsInfo or fee counts as 0, which hides the pickup-and-delivery fee
            // line.
            val homeDeliveryFee = info.goodsInfo?.homeDeliveryFee ?: 0
            if (homeDeliveryFee > 0) {
                if (helper != null) {
                    val feeText = mContext.getString(
                        R.string.hitch_pick_up_and_delivery_fee,
                        homeDeliveryFee.fen2Yuan()
                    )
                    helper.setText(
                        R.id.tvPickupAndDelivery,
                        highlightText(feeText,
                            homeDeliveryFee.fen2Yuan(),
                            ForegroundColorSpan(getContextColor(mContext, R.color.hitch_color_FE7619))
                        )
                    )
                }
                helper?.setGone(R.id.tvPickupAndDelivery, true)
            } else {
                helper?.setGone(R.id.tvPickupAndDelivery, false)
            }
        } else {
            helper?.setGone(R.id.tvSendTime, false)
            helper?.setGone(R.id.tvDriverExpressMark, false)
            helper?.setGone(R.id.expressExtraRewardInfo, false)
            helper?.setGone(R.id.distanceInfo, false)
            helper?.setGone(R.id.tvPickupAndDeliveryTag, false)
            helper?.setGone(R.id.tvPickupAndDelivery, false)
            helper?.getView<LinearLayout>(R.id.hitch_address_info)
                ?.updateLayoutParams<RelativeLayout.LayoutParams> { topMargin = dp2px(16) }
            if (info.passengerCount > 0) {
                helper?.setText(
                    R.id.tvDriverPeopleCount,
                    mContext.getString(R.string.hitch_driver_count_new, info.passengerCount)
                )
            } else {
                helper?.setGone(R.id.tvDriverPeopleCount, false)
            }
            val tvDriverPooling = helper?.getView<RichTextView>(R.id.tvDriverPooling)
            // With more than one simulated call price, the pooling view lists each option's
            // non-empty carPoolText as rich text. With one option or none, it falls back to a
            // single plain text.
            info.simuCallPriceInfo?.takeIf { it.size > 1 }?.let { priceInfos ->
                val details = ArrayList<RichTextDetail>()
                val count = info.simuCallPriceInfo?.size ?: 0
                priceInfos.forEachIndexed { index, priceInfo ->
                    priceInfo.carPoolText?.takeIf { it.isNotEmpty() }?.let { carPoolText ->
                        details.add(RichTextDetail(carPoolText, "", textFontSize = 12.0f))
                        // The separator (space, split icon, space) is added after an option whose
                        // index is below count - 1. With three options, it follows the first and
                        // the second.
                        if (index < count - 1) {
                            details.add(RichTextDetail(" ", textFontSize = 12.0f))
                            details.add(RichTextDetail(imageUrlString = "hitch_order_label_split"))
                            details.add(RichTextDetail(" ", textFontSize = 12.0f))
                        }
                    }
                }
                tvDriverPooling?.setRichText(RichTextEntity(richTextDetailList = details))
            } ?: run {
                // Fallback order: the server's carPoolText first, then the comfort text for
                // cross-city comfort orders, then the pooling or no-pooling text by isCarPool.
                if (!TextUtils.isEmpty(info.carPoolText)) {
                    tvDriverPooling?.text = info.carPoolText
                } else if (isCrossCity && info.comfortType == 1) {
                    tvDriverPooling?.text = mContext.getString(R.string.hitch_carpool_comfortable)
                } else if (info.isCarPool == 1) {
                    tvDriverPooling?.text = mContext.getString(R.string.hitch_pooling_text_new)
                } else {
                    tvDriverPooling?.text = mContext.getString(R.string.hitch_no_pooling_text_new)
                }
            }
            val tvDriverHighwayFee = helper?.getView<TextView>(R.id.tvDriverHighwayFee)
            if (info.driverHighwayFeeViewTag.isEmpty()) {
                tvDriverHighwayFee?.makeGone()
            } else {
                tvDriverHighwayFee?.makeVisible()
                tvDriverHighwayFee?.text = info.driverHighwayFeeViewTag
                if (info.bearHighwayFeeType != 2) {
                    tvDriverHighwayFee?.setTextColor(getContextColor(mContext, R.color.hitch_color_0083ff))
                    tvDriverHighwayFee?.setBackgroundResource(R.drawable.express_shape_e6f6ff_radius_4)
                } else {
                    tvDriverHighwayFee?.setTextColor(getContextColor(mContext, R.color.hitch_color_5A6066))
                    tvDriverHighwayFee?.setBackgroundResource(R.drawable.hitch_bg_driver_order_item_person_count)
                }
            }
            // Passenger rows never show tvPay. Their prepay state shows through tvTabPay instead.
            helper?.setGone(R.id.tvPay, false)
            helper?.setGone(R.id.tvTabPay, info.prePayPriority)
        }

        // Date priority: goods subtype 101 comes first, and with instantType 5 it shows the
        // relative end plan start time. Next, bargaining status 2 shows the relative
        // planArriveTime. Then departureSoon shows a fixed text. Otherwise the gray start time is
        // shown.
        if (item.itemType == 8 && info.subBizType == 101) {
            if (info.instantType == 5) {
                helper?.setText(
                    R.id.tvDate,
                    HitchDateUtils.formatRelativeDateString(info.endPlanStartTime) + ""
                )
            } else {
                helper?.setText(R.id.tvDate, "")
            }
        } else if (info.bargainStatus == 2) {
            helper?.setText(
                R.id.tvDate,
                HitchDateUtils.formatRelativeDateString(info.planArriveTime ?: "")
            )
        } else if (info.departureSoon) {
            helper?.setText(R.id.tvDate, "\u4eca\u5929 \u5c3d\u5feb\u51fa\u53d1")
        } else {
            helper?.setText(R.id.tvDate, info.getStartTimeShowGray(mContext))
        }

        if (info.hitchPercent > 0.0) {
            helper?.setGone(R.id.tvHitchPercent, true)
            helper?.setText(R.id.tvHitchPercent, buildRatioSpannyWithSize(mContext, info.hitchPercent, false))
        } else {
            helper?.setGone(R.id.tvHitchPercent, false)
        }
        // requestLayout is posted so it runs after the current bind returns. The date view then
        // measures its new text.
        helper?.getView<AppCompatTextView>(R.id.tvDate)?.let {
            it.post { helper.getView<AppCompatTextView>(R.id.tvDate)?.requestLayout() }
        }

        // Cross-city rows switch to the cross layout, with the city and short address as the start
        // text. In-city rows show the distance as the main start text and the short address under
        // it.
        if (isCrossCity) {
            helper?.setGone(R.id.startLayoutCrossCity, true)
            helper?.setGone(R.id.startLayoutInCity, false)
            helper?.setText(
                R.id.tvStartAddressCross,
                mContext.getString(
                    R.string.hitch_format_city_with_address,
                    info.startAddr?.cityName,
                    info.startAddr?.shortAddr ?: ""
                )
            )
            if (info.startDistance.isNotEmpty()) {
                if (info.startDistance.toInt() <= 1000) {
                    helper?.setText(
                        R.id.tvStartDistanceCross,
                        mContext.getString(R.string.hitch_distance_less_1km_new_cross_city)
                    )
                } else {
                    helper?.setText(
                        R.id.tvStartDistanceCross,
                        mContext.getString(R.string.hitch_distance_km, formatKilometers(info.startDistance.toInt()))
                    )
                }
            }
        } else {
            helper?.setGone(R.id.startLayoutCrossCity, false)
            helper?.setGone(R.id.startLayoutInCity, true)
            if (info.startDistance.isNotEmpty()) {
                if (info.startDistance.toInt() <= 1000) {
                    helper?.setText(
                        R.id.tvStartAddress,
                        mContext.getString(R.string.hitch_distance_less_1km_new)
                    )
                } else {
                    helper?.setText(
                        R.id.tvStartAddress,
                        mContext.getString(R.string.hitch_distance_km_new, formatKilometers(info.startDistance.toInt()))
                    )
                }
            }
            helper?.setText(R.id.tvStartDistance, info.startAddr?.shortAddr)
        }

        if (isCrossCity) {
            helper?.setText(
                R.id.tvEndAddress,
                mContext.getString(
                    R.string.hitch_format_city_with_address,
                    info.endAddr?.cityName,
                    info.endAddr?.shortAddr
                )
            )
            helper?.setGone(R.id.tvRegionDescribe, false)
        } else {
            // In-city end text joins adName and poiInfo with a separator when both have content.
            // When both are blank, the view is hidden. The street description below always shows
            // the short address, or an empty string.
            val endAddressText = if (info.endAddr?.adName.hasContent() && info.endAddr?.poiInfo.hasContent()) {
                helper?.setGone(R.id.tvEndAddress, true)
                "${info.endAddr?.adName}\u00b7${info.endAddr?.poiInfo}"
            } else if (info.endAddr?.adName.isNullOrBlank() && info.endAddr?.poiInfo.isNullOrBlank()) {
                helper?.setGone(R.id.tvEndAddress, false)
                info.endAddr?.adName + info.endAddr?.poiInfo
            } else {
                helper?.setGone(R.id.tvEndAddress, true)
                info.endAddr?.adName + info.endAddr?.poiInfo
            }
            helper?.setText(R.id.tvEndAddress, endAddressText)
            helper?.setGone(R.id.tvRegionDescribe, true)
            helper?.setText(R.id.tvRegionDescribe, info.endAddr?.shortAddr ?: "")
        }

        val tvAmount = helper?.getView<TextView>(R.id.tvAmount)
        tvAmount?.typeface = TypefacesTools.getTypeface(mContext)

        // With several simulated prices, the headline is the first option's actualPrice (0 if
        // null), and each further option becomes a small gray TextView. Bargain price, thanks fee,
        // bounty and value-added lines are all hidden.
        info.simuCallPriceInfo?.takeIf { it.size > 1 }?.let { priceInfos ->
            helper?.setText(R.id.tvAmount, (priceInfos.first().actualPrice ?: 0).fen2Yuan())
            helper?.setGone(R.id.simuAmountContainer, true)
            helper?.getView<LinearLayout>(R.id.simuAmountContainer)?.let { container ->
                container.removeAllViews()
                priceInfos.forEachIndexed { index, priceInfo ->
                    if (index > 0) {
                        val priceText = mContext.getString(
                            R.string.hitch_match_find_order_simu,
                            priceInfo.carPoolText ?: "",
                            (priceInfo.actualPrice ?: 0).fen2Yuan()
                        )
                        val textView = TextView(mContext)
                        textView.layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        textView.text = priceText
                        textView.textSize = 12.0f
                        textView.setTextColor(getContextColor(mContext, R.color.hitch_color_879099))
                        container.addView(textView)
                    }
                }
            }
            helper?.setGone(R.id.tvDiscussPrice, false)
            helper?.setGone(R.id.tvThanksFee, false)
            helper?.setGone(R.id.tvBounty, false)
            helper?.setGone(R.id.tvValueAddedService, false)
        } ?: run {
            helper?.setGone(R.id.simuAmountContainer, false)
            helper?.setText(R.id.tvAmount, (info.price + info.totalBounty).fen2Yuan())
            // The value-added line shows only on non-goods rows that are not bargaining, and only
            // when its price is positive.
            if (item.itemType != 8 && info.bargainStatus != 2) {
                if (info.valueAddedPrice > 0) {
                    helper?.setGone(R.id.tvValueAddedService, true)
                    val serviceText = mContext.getString(
                        R.string.hitch_match_value_added_service,
                        info.valueAddedPriceText ?: "",
                        info.valueAddedPrice.fen2Yuan()
                    )
                    val serviceSpan = highlightText(serviceText,
                        info.valueAddedPrice.fen2Yuan(),
                        ForegroundColorSpan(getContextColor(mContext, R.color.hitch_color_FE7619))
                    )
                    helper?.setText(R.id.tvValueAddedService, serviceSpan)
                } else {
                    helper?.setGone(R.id.tvValueAddedService, false)
                }
            } else {
                helper?.setGone(R.id.tvValueAddedService, false)
            }

            if (info.bargainStatus != 2) {
                helper?.setGone(R.id.tvDiscussPrice, false)
            } else {
                helper?.setGone(R.id.tvDiscussPrice, true)
                // The bargain price is built from three rich-text parts, with 12dp converted to
                // pixels as the size. A null driverBargainPrice leaves the middle part empty.
                mContext?.let {
                    val textSize = DeviceUtil.dip2px(it, 12.0f)
                    helper?.getView<TextView>(R.id.tvDiscussPrice)?.text = RichText.create(
                        listOf(
                            RichText.Content("", "", textSize),
                            RichText.Content(info.driverBargainPrice?.fen2Yuan() ?: "", "", textSize),
                            RichText.Content("", "", textSize)
                        )
                    )
                }
            }

            // While bargaining (status 2), thanks fee and bounty stay hidden even when they are
            // positive.
            if (info.bargainStatus != 2) {
                if (info.tipPrice > 0) {
                    helper?.setGone(R.id.tvThanksFee, true)
                    val thanksText = mContext.getString(
                        R.string.hitch_match_find_order_thanks_fee_tips,
                        info.tipPrice.fen2Yuan()
                    )
                    val thanksSpan = highlightText(thanksText,
                        info.tipPrice.fen2Yuan(),
                        ForegroundColorSpan(getContextColor(mContext, R.color.hitch_color_FF840D))
                    )
                    helper?.setText(R.id.tvThanksFee, thanksSpan)
                } else {
                    helper?.setGone(R.id.tvThanksFee, false)
                }
            } else {
                helper?.setGone(R.id.tvThanksFee, false)
            }

            if (info.bargainStatus != 2) {
                if (info.totalBounty > 0) {
                    helper?.setGone(R.id.tvBounty, true)
                    val bountyText = mContext.getString(
                        R.string.hitch_match_find_order_total_bounty_new,
                        info.totalBountyText ?: "",
                        info.totalBounty.fen2Yuan()
                    )
                    val bountySpan = highlightText(bountyText,
                        info.totalBounty.fen2Yuan(),
                        ForegroundColorSpan(getContextColor(mContext, R.color.hitch_color_FF840D))
                    )
                    helper?.setText(R.id.tvBounty, bountySpan)
                } else {
                    helper?.setGone(R.id.tvBounty, false)
                }
            } else {
                helper?.setGone(R.id.tvBounty, false)
            }
        }

        // The red packet tag shows only for a non-empty flag text. Null or empty hides it.
        info.redPacketFlagText?.takeIf { it.isNotEmpty() }?.let {
            helper?.setGone(R.id.tvRedPacketOrder, true)
            helper?.setText(R.id.tvRedPacketOrder, it)
        } ?: helper?.setGone(R.id.tvRedPacketOrder, false)
    }

    /**
     * 比较给一个item和之后的item的时间是否相同 三个itemType都判断
     */
    fun compare(itemPos: Int) {
        // Returns at once when there is no context. For the item at itemPos, isShow_startTime
        // becomes true when the next item's start time differs by at least one hour (60 × 60 ×
        // 1000 ms): 10:00 against 10:45 gives false, and 10:00 against 11:00 gives true. The last
        // item instead shows its time while that time has not yet passed; hitch orders also need
        // departureSoon to be false.
        mContext ?: return
        data.getOrNull(itemPos)?.let { first ->
            data.getOrNull(itemPos + 1)?.also { second ->
                when (first.itemType) {
                    // Only the three order types are compared. Other item types keep their flags,
                    // and nothing changes unless both rows carry the matching info.
                    HitchMatchDriverEntity.TYPE_HITCH_ORDER -> first.orderInfo?.also { f ->
                        second.orderInfo?.also { s ->
                            f.isShow_startTime =
                                abs(f.startTimeLong - s.startTimeLong) >= 60L * 60 * 1000
                        }
                    }
                    HitchMatchDriverEntity.TYPE_VEHICLE_ORDER -> first.vehicleOrderInfo?.also { f ->
                        second.vehicleOrderInfo?.also { s ->
                            f.isShow_startTime =
                                abs(f.startTimeLong - s.startTimeLong) >= 60L * 60 * 1000
                        }
                    }
                    HitchMatchDriverEntity.TYPE_VEHICLE_ORDER_NEW -> first.vehicleOrderInfo?.also { f ->
                        second.vehicleOrderInfo?.also { s ->
                            f.isShow_startTime =
                                abs(f.startTimeLong - s.startTimeLong) >= 60L * 60 * 1000
                        }
                    }
                }
                return@also
            } ?: run {
                when (first.itemType) {
                    HitchMatchDriverEntity.TYPE_HITCH_ORDER -> first.orderInfo?.also { f ->
                        f.isShow_startTime =
                            !isCurrentTimeAfterOrderDate(getOrderStartTime(f) ?: "") && !f.departureSoon
                    }
                    HitchMatchDriverEntity.TYPE_VEHICLE_ORDER -> first.vehicleOrderInfo?.also { f ->
                        f.isShow_startTime = !isCurrentTimeAfterOrderDate(f.expectedBeginDate)
                    }
                    HitchMatchDriverEntity.TYPE_VEHICLE_ORDER_NEW -> first.vehicleOrderInfo?.also { f ->
                        f.isShow_startTime = !isCurrentTimeAfterOrderDate(f.expectedBeginDate)
                    }
                }
                return@run
            }
            // The let yields itemPos minus the header offset. So the block below runs whenever an
            // item exists at itemPos, whether or not a next item exists.
            itemPos - HEADER_POSITION
        }?.also {
            // Only positions 0 to 2 cache their flag and get a partial refresh with a visible or
            // gone payload. Later positions have their data updated but are not re-notified.
            if (it == 0) {
                firstDateNotInvisible =
                    data[0].isItemShowStartTime()
            } else if (it == 1) {
                secondDateNotInvisible =
                    data[1].isItemShowStartTime()
            } else if (it == 2) {
                thirdDateNotInvisible = data[2].isItemShowStartTime()
            }
            val pos = itemPos - HEADER_POSITION
            if (pos == 0) {
                if (firstDateNotInvisible) {
                    // The payload goes with notifyItemChanged, so a payload-aware bind can update
                    // only the date state.
                    notifyItemChanged(
                        itemPos,
                        HitchMatchConstant.DRIVER_ORDER_PAYLOAD_CHANGE_STATE_VISIBLE
                    )
                } else {
                    notifyItemChanged(
                        itemPos,
                        HitchMatchConstant.DRIVER_ORDER_PAYLOAD_CHANGE_STATE_GONE
                    )
                }
            } else if (pos == 1) {
                if (secondDateNotInvisible) {
                    notifyItemChanged(
                        itemPos,
                        HitchMatchConstant.DRIVER_ORDER_PAYLOAD_CHANGE_STATE_VISIBLE
                    )
                } else {
                    notifyItemChanged(
                        itemPos,
                        HitchMatchConstant.DRIVER_ORDER_PAYLOAD_CHANGE_STATE_GONE
                    )
                }
            } else if (pos == 2) {
                if (thirdDateNotInvisible) {
                    notifyItemChanged(
                        itemPos,
                        HitchMatchConstant.DRIVER_ORDER_PAYLOAD_CHANGE_STATE_VISIBLE
                    )
                } else {
                    notifyItemChanged(
                        itemPos,
                        HitchMatchConstant.DRIVER_ORDER_PAYLOAD_CHANGE_STATE_GONE
                    )
                }
            }
        }
    }

    /**
     * 是否直接显示时间
     */
    private fun isCurrentTimeAfterOrderDate(time: String): Boolean {
        // True once the order time, as parsed by HitchDateUtils.getTimeLong, lies before the
        // current time from HitchTimeUtils.
        return HitchDateUtils.getTimeLong(time) < HitchTimeUtils.getMillis()
    }

    /**
     * 车主意图
     */
    fun isNeedShowIntention(
        startTime: Long, driverSeeUnreadMessageRead: Int, tripPlanIntention: Int
    ): Boolean {
        // 1天内不显示，1-3天看是否未读，3天以上还需车主意图
        val timeInChina = (startTime - (System.currentTimeMillis())) / (1000 * 60 * 60 * 24)
        // timeInChina is whole days ahead, truncated toward zero by Long division. 36 hours ahead
        // gives 1, so the unread flag must be 0. 23 hours ahead, or any past time, gives 0 or less
        // and returns false. 100 hours ahead gives 4 and also needs tripPlanIntention 2.
        return when {
            timeInChina < 1 -> {
                false
            }
            timeInChina in 1..3 -> {
                driverSeeUnreadMessageRead == 0
            }
            else -> {
                tripPlanIntention == 2 && driverSeeUnreadMessageRead == 0
            }
        }
    }

    /**
     * timeInstantType 4 prefers endPlanStartTime and falls back to startPlanStartTime when it is
     * null or blank. All other types use startPlanStartTime.
     */
    private fun getOrderStartTime(info: DriverMatchOrderInfo): String? {
        return if (info.timeInstantType == 4) {
            if (info.endPlanStartTime.isNullOrBlank()) info.startPlanStartTime else info.endPlanStartTime
        } else {
            info.startPlanStartTime
        }
    }

    /**
     * When a row leaves the window, its nested flight-routine list, if the layout has one, drops
     * its adapter. The adapter-wide Lottie collector also loses its listener and is released, so
     * any detaching row clears it.
     */
    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.getView<RecyclerView?>(R.id.rv_flight_routine)?.adapter =
            null
        lottieAnimCollector?.animationListener = null
        lottieAnimCollector = null
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
    }

    private var lottieAnimCollector: ExpressListCrowdingAnimation? =
        null

    private var recommendAdapter: RecommendExpandSimpleOrderAdapter? = null

    /**
     * Set by cancelAnimView and freshView.
     */
    private var isCancelShowAnim = false

    /**
     * 根据填单状态选择数字人动画json
     */
    fun getDigitalJson(fillStatus: Int, driverMatchEntity: HitchMatchDriverEntity): String {
        // Only fillStatus 1 selects the intention-recognized animation JSON. Every other value,
        // including 0 and negatives, selects the other one.
        return when (fillStatus) {
            1 -> {
                DataIntelligenceHost.EXPRESS_ORDER_INTENTION_REC_DIGITAL_HUMAN_JSON
            }
            else -> {
                DataIntelligenceHost.EXPRESS_ORDER_INTENTION_NOT_REC_DIGITAL_HUMAN_JSON
            }
        }
    }

    fun setOrderSource(source: Int) {
        orderSource = source
    }

    /**
     * False for an empty list; otherwise the first item's isAlreadyAnim flag.
     */
    fun isAlreadyAnim(): Boolean {
        return data.getOrNull(0)?.isAlreadyAnim == true
    }

    /**
     * 置灰取消动画
     */
    fun cancelAnimView(view: View?) {
        // The cancel flag is set for any view. Only a LottieAnimationView has its listeners
        // removed, its animation cancelled and the first item marked as already animated. Removing
        // the listeners before cancelling means they are not notified of the cancel.
        isCancelShowAnim = true
        if (view is LottieAnimationView) {
            view.removeAllAnimatorListeners()
            view.cancelAnimation()
            data.getOrNull(0)?.also {
                it.isAlreadyAnim = true
            }
        }
    }

    /**
     * 下滑刷新动画
     */
    fun freshView(result: Boolean?) {
        // A null result counts as false.
        isCancelShowAnim = result ?: false
    }

    /** Lays the date out again once a bound row's date text is set, as the other order rows do. */
    private fun limitDateWidthOnBind(helper: BaseViewHolder?) {
        helper?.getView<AppCompatTextView?>(R.id.tvDate)?.requestLayout()
    }

    /** Cross-city rows show the district after the city only once all address parts are loaded. */
    private fun isFullyLoaded(): Boolean = isLoadAllChidren

    fun needAttachGiveUpView(): Boolean {
        // Always false.
        return false
    }

    /**
     * When false, setContentViewNew2 strips spaces from the start time text.
     */
    private var compactMode = false

    private var positionArray: IntArray? = null

    private fun setContentViewNew2(helper: BaseViewHolder?, item: HitchMatchDriverEntity?) {
        // bindItem uses this binder for entity types 1 and 8 outside driver-home builds. It tests
        // item.type where setContentViewNew tests itemType. It also splits cross-city end
        // addresses and sizes the region description views.
        val order = item?.orderInfo
        if (itemClickCallback != null && helper != null) {
            // As in setContentViewNew, the tap reports data.indexOf(entity), or -1 when the entity
            // has left the list.
            helper.itemView?.setOnClickListener {
                item?.let { entity -> itemClickCallback?.invoke(entity, data.indexOf(entity)) }
            }
        }
        if (item == null || order == null) return
        helper?.setGone(R.id.rlUnAuth, !order.authState)
        // Same badge priority as setContentViewNew: bargaining tag first, then the seen mark, then
        // the new-order mark.
        if (order.bargainStatus == 2 || order.bargainStatus == 4) {
            helper?.setGone(R.id.tvDiscussTag, true)
            helper?.setGone(R.id.ivNewOrderMark, false)
            helper?.setGone(R.id.ivSaw, false)
            helper?.getView<TextView?>(R.id.tvDiscussTag)?.apply {
                when (order.bargainStatus) {
                    2 -> {
                        text = ""
                        setBackgroundResource(R.drawable.hitch_shape_radius_8_solid_ffb300)
                    }
                    4 -> {
                        text = ""
                        setBackgroundResource(R.drawable.hitch_shape_radius_8_solid_879099)
                    }
                    else -> {
                    }
                }
            }
        } else {
            if (order.hasSee) {
                helper?.setGone(R.id.tvDiscussTag, false)
                helper?.setGone(R.id.ivNewOrderMark, false)
                helper?.setGone(R.id.ivSaw, true)
            } else if (order.hasNewTag) {
                helper?.setGone(R.id.tvDiscussTag, false)
                helper?.setGone(R.id.ivNewOrderMark, true)
                helper?.setGone(R.id.ivSaw, false)
            } else {
                helper?.setGone(R.id.tvDiscussTag, false)
                helper?.setGone(R.id.ivNewOrderMark, false)
                helper?.setGone(R.id.ivSaw, false)
            }
        }
        val crossCity = order.startAddr?.cityCode != order.endAddr?.cityCode
        if (item.type == 8) {
            helper?.setGone(R.id.tvDriverExpressMark, true)
            if (order.subBizType == 101) {
                helper?.setText(R.id.tvDriverExpressMark, "")
            } else if (order.subBizType == 103) {
                helper?.setText(R.id.tvDriverExpressMark, "")
            } else {
                helper?.setText(R.id.tvDriverExpressMark, "")
            }
            // Here subtype 103 is checked first, then the on-time bounty tips, and otherwise the
            // reward line is hidden. The address block's top margin follows as 12dp or 16dp.
            if (order.subBizType == 103) {
                helper?.setGone(R.id.expressExtraRewardInfo, true)
                helper?.setVisible(R.id.expressExtraRewardInfoIcon, false)
                helper?.setText(R.id.expressExtraReward, "超顺路，可拼多单")
                mContext?.let {
                    helper?.setImageDrawable(
                        R.id.expressExtraRewardIcon,
                        ContextCompat.getDrawable(mContext,R.drawable.express_special_list_icon)
                    )
                }
                // The layout params are cast to RelativeLayout.LayoutParams, so hitch_address_info
                // must sit in a RelativeLayout, or the cast throws ClassCastException.
                helper?.getView<LinearLayout>(R.id.hitch_address_info)?.apply {
                    val layoutParams = layoutParams as RelativeLayout.LayoutParams
                    layoutParams.topMargin = 12.dpToPxInt()
                    setLayoutParams(layoutParams)
                }
            } else if (order.onTimeBountyContent != null && order.onTimeBountyContent?.onTimeBountyTips?.isNotEmpty() == true) {
                helper?.setGone(R.id.expressExtraRewardInfo, true)
                helper?.setVisible(R.id.expressExtraRewardInfoIcon, true)
                mContext?.let {
                    SimpleRichTextUtil.formatSimpleRichText(
                        it,
                        "",
                        order.onTimeBountyContent?.onTimeBountyTips ?: ArrayList(),
                        ""
                    ) { spannable ->
                        helper?.setText(R.id.expressExtraReward, spannable)
                    }
                    if (order.onTimeBountyContent?.bountyIcon.isNullOrEmpty()) {
                        helper?.setImageDrawable(
                            R.id.expressExtraRewardIcon,
                            ContextCompat.getDrawable(mContext,R.drawable.express_time_bounty_icon)
                        )
                    } else {
                        Glide.with(mContext).load(order.onTimeBountyContent?.bountyIcon ?: "")
                            .into(helper?.getView<ImageView>(R.id.expressExtraRewardIcon)!!)
                    }
                    helper?.getView<LinearLayout>(R.id.hitch_address_info)?.apply {
                        val layoutParams = layoutParams as RelativeLayout.LayoutParams
                        layoutParams.topMargin = 12.dpToPxInt()
                        setLayoutParams(layoutParams)
                    }
                }
            } else {
                helper?.setGone(R.id.expressExtraRewardInfo, false)
                helper?.getView<LinearLayout>(R.id.hitch_address_info)?.apply {
                    val layoutParams = layoutParams as RelativeLayout.LayoutParams
                    layoutParams.topMargin = 16.dpToPxInt()
                    setLayoutParams(layoutParams)
                }
            }
            if (order.distance > 0) {
                helper?.setGone(R.id.distanceInfo, true)
                helper?.setText(R.id.distanceInfo, "${formatKilometers(order.distance)}")
            } else {
                helper?.setGone(R.id.distanceInfo, false)
            }
            helper?.setText(
                R.id.tvDriverPeopleCount,
                order.goodsInfo?.goodsTypeName
            )
            helper?.setText(
                R.id.tvDriverPooling,
                mContext.getString(
                    R.string.hitch_express_goods_weight,
                    order.goodsInfo?.goodsWeight?.toString() ?: ""
                )
            )
            val sendTimeView = helper?.getView<TextView?>(R.id.tvSendTime)
            if (order.subBizType == 103) {
                helper?.setGone(R.id.tvSendTime, false)
            } else {
                helper?.setGone(R.id.tvSendTime, true)
                if (TextUtils.isEmpty(order.deliveryDurationText)) {
                    sendTimeView?.text =
                        mContext.getString(R.string.hitch_express_order_send_time_right_now)
                } else {
                    sendTimeView?.text = Html.fromHtml(
                        mContext.getString(
                            R.string.hitch_express_order_send_time_new,
                            order.deliveryDurationText
                        )
                    )
                }
            }
            helper?.setGone(
                R.id.tvPay,
                order.prePayPriority && (order.tipPrice <= 0 || order.totalBounty <= 0)
            )

            val tvTabPay = helper?.getView<TextView>(R.id.tvTabPay)
            // A non-empty goods highway tag shows in blue when the sender is willing to share the
            // fee, and in gray otherwise.
            if (order.goodsHighwayFeeViewTag?.isNotEmpty() == true) {
                tvTabPay?.makeVisible()
                tvTabPay?.text = order.goodsHighwayFeeViewTag
                if (order.isWillingToShareExpressHighwayFee()) {
                    tvTabPay?.setTextColor(mContext.getContextColor(R.color.hitch_color_0083ff))
                    tvTabPay?.setBackgroundResource(R.drawable.express_shape_e6f6ff_radius_4)
                } else {
                    tvTabPay?.setTextColor(mContext.getContextColor(R.color.hitch_color_5A6066))
                    tvTabPay?.setBackgroundResource(R.drawable.hitch_bg_driver_order_item_person_count)
                }
            } else {
                tvTabPay?.makeGone()
            }
            helper?.setGone(
                R.id.tvPickupAndDeliveryTag,
                order.isSelectPickupAndDeliveryType()
            )

            val feeCount = order.goodsInfo?.homeDeliveryFee ?: 0
            if (feeCount > 0) {
                helper?.setText(
                    R.id.tvPickupAndDelivery,
                    highlightText(mContext.getString(
                        R.string.hitch_pick_up_and_delivery_fee,
                        feeCount.fen2Yuan()
                    ),
                        feeCount.fen2Yuan(),
                        ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_FE7619))
                    )
                )
                helper?.setGone(R.id.tvPickupAndDelivery, true)
            } else {
                helper?.setGone(R.id.tvPickupAndDelivery, false)
            }
        } else {
            helper?.setGone(R.id.tvSendTime, false)
            helper?.setGone(R.id.tvDriverExpressMark, false)
            helper?.setGone(R.id.expressExtraRewardInfo, false)
            helper?.setGone(R.id.distanceInfo, false)
            helper?.setGone(R.id.tvPickupAndDeliveryTag, false)
            helper?.setGone(R.id.tvPickupAndDelivery, false)
            helper?.getView<LinearLayout>(R.id.hitch_address_info)?.apply {
                val layoutParams = layoutParams as RelativeLayout.LayoutParams
                layoutParams.topMargin = 16.dpToPxInt()
                setLayoutParams(layoutParams)
            }

            if (order.passengerCount > 0) {
                helper?.setText(
                    R.id.tvDriverPeopleCount,
                    mContext.getString(R.string.hitch_driver_count_new, order.passengerCount)
                )
            } else {
                helper?.setGone(R.id.tvDriverPeopleCount, false)
            }

            val tvPooling = helper?.getView<RichTextView?>(R.id.tvDriverPooling)
            // Several simulated prices give a rich-text list of carPoolText entries separated by
            // the split icon. Otherwise the same fallback chain as setContentViewNew applies.
            order.simuCallPriceInfo?.takeIf { it.size > 1 }?.let { simuCalls ->
                val richTextDetails = arrayListOf<RichTextDetail>()
                val size = order.simuCallPriceInfo?.size ?: 0
                simuCalls.forEachIndexed { index, simuCall ->
                    if (simuCall.carPoolText.isNullOrEmpty().not()) {
                        richTextDetails.add(
                            RichTextDetail(
                                simuCall.carPoolText ?: "",
                                "",
                                textFontSize = 12F
                            )
                        )
                        if (index < (size - 1)) {
                            richTextDetails.add(
                                RichTextDetail(text = " ", textFontSize = 12F)
                            )
                            richTextDetails.add(
                                RichTextDetail(
                                    imageUrlString = "hitch_order_label_split"
                                )
                            )
                            richTextDetails.add(
                                RichTextDetail(text = " ", textFontSize = 12F)
                            )
                        }
                    }
                }
                tvPooling?.setRichText(RichTextEntity(richTextDetailList = richTextDetails))
            } ?: run {
                if (order.carPoolText.isNullOrEmpty().not()) {
                    tvPooling?.text = order.carPoolText
                } else {
                    if (crossCity && order.comfortType == 1) {
                        tvPooling?.text = mContext.getString(R.string.hitch_carpool_comfortable)
                    } else {
                        if (order.isCarPool == 1) {
                            tvPooling?.text = mContext.getString(R.string.hitch_pooling_text_new)
                        } else {
                            tvPooling?.text =
                                mContext.getString(R.string.hitch_no_pooling_text_new)
                        }
                    }
                }
            }
            val tvHighWay = helper?.getView<TextView?>(R.id.tvDriverHighwayFee)
            if (order.driverHighwayFeeViewTag.isEmpty()) {
                tvHighWay?.makeGone()
            } else {
                tvHighWay?.makeVisible()
                tvHighWay?.text = order.driverHighwayFeeViewTag
                if (order.bearHighwayFeeType == 2) {
                    tvHighWay?.setTextColor(mContext.getContextColor(R.color.hitch_color_5A6066))
                    tvHighWay?.setBackgroundResource(R.drawable.hitch_bg_driver_order_item_person_count)
                } else {
                    tvHighWay?.setTextColor(mContext.getContextColor(R.color.hitch_color_0083ff))
                    tvHighWay?.setBackgroundResource(R.drawable.express_shape_e6f6ff_radius_4)
                }
            }
            helper?.setGone(R.id.tvPay, false)
            helper?.setGone(R.id.tvTabPay, order.prePayPriority)
        }
        // Failures while formatting the date are swallowed
        runCatching {
            // Goods subtype 101 with instantType 5 shows the relative end plan start time without
            // spaces. Bargaining rows show the arrival time, and departureSoon shows a fixed text.
            // Other rows show the gray start time, with spaces removed unless compactMode is on.
            if (item.type == 8 && order.subBizType == 101) {
                if (order.instantType == 5) {
                    helper?.setText(
                        R.id.tvDate,
                        HitchDateUtils.formatRelativeDateString(
                            order.endPlanStartTime
                        ).removeSpaces()
                    )
                } else {
                    helper?.setText(R.id.tvDate, "")
                }
            } else {
                when {
                    order.bargainStatus == 2 -> helper?.setText(
                        R.id.tvDate,
                        HitchDateUtils.formatRelativeDateString(
                            order.planArriveTime.orEmpty()
                        ).removeSpaces()
                    )
                    order.departureSoon -> helper?.setText(R.id.tvDate, "今天 尽快出发")
                    else -> helper?.setText(
                        R.id.tvDate,
                        order.getStartTimeShowGray(mContext).toString()
                            .let { if (!compactMode) it.replace(" ", "") else it }
                    )
                }
            }
        }
        // Uses buildProgressSpanny, not the ratio builder used by the other binders.
        if (order.hitchPercent > 0) {
            helper?.setGone(R.id.tvHitchPercent, true)
            helper?.setText(
                R.id.tvHitchPercent,
                buildProgressSpanny(mContext, order.hitchPercent, false)
            )
        } else {
            helper?.setGone(R.id.tvHitchPercent, false)
        }
        // limitDateWidthOnBind is posted, so the relayout happens after this bind returns.
        helper?.getView<AppCompatTextView?>(R.id.tvDate)?.post {
            limitDateWidthOnBind(helper)
        }

        // 跨城
        if (crossCity) {
            // Cross-city start text begins with the city name. When isFullyLoaded is true and
            // adName is non-empty, the district follows the city. When not fully loaded, any
            // non-null adName is appended after the city.
            helper?.setGone(R.id.startLayoutCrossCity, true)
            helper?.setGone(R.id.startLayoutInCity, false)
            val startAddress = StringBuilder("")
            order.startAddr?.cityName?.run {
                startAddress.append(this)
            }
            var crossCityStart: StringBuilder? = null
            if (isFullyLoaded()) {
                if (startAddress.isNotEmpty()) {
                    startAddress.append("")
                }
                order.startAddr?.adName?.takeIf { it.isNotEmpty() }?.let {
                    startAddress.append(it)
                    crossCityStart = startAddress
                }
                if (crossCityStart == null) {
                    startAddress.append(order.startAddr?.cityName ?: "")
                }
            } else {
                order.startAddr?.adName?.run {
                    startAddress.append("")
                    startAddress.append(this)
                }
            }
            helper?.setText(
                R.id.tvStartAddressCross, startAddress.toString()
            )
            // An empty or null short address hides the start description instead of showing blank
            // text.
            if (order.startAddr?.shortAddr.isNullOrEmpty()) {
                helper?.setGone(R.id.tvStartRegionDescribeCross, false)
            } else {
                helper?.setGone(R.id.tvStartRegionDescribeCross, true)
                helper?.setText(R.id.tvStartRegionDescribeCross, order.startAddr?.shortAddr ?: "")
            }
            // Start descriptions longer than 5 characters get a 60dp minimum width, and shorter
            // ones 30dp. maxEms is set to the text length either way, so an 8-character address
            // gets maxEms 8.
            order.startAddr?.shortAddr?.run {
                if (this.length > 5) {
                    helper?.getView<TextView>(R.id.tvStartRegionDescribeCross)?.minWidth =
                        DeviceUtil.dp2px(mContext, 60F)
                    helper?.getView<TextView?>(R.id.tvStartRegionDescribeCross)?.maxEms = this.length
                } else {
                    helper?.getView<TextView>(R.id.tvStartRegionDescribeCross)?.minWidth =
                        DeviceUtil.dp2px(mContext, 30F)
                    helper?.getView<TextView?>(R.id.tvStartRegionDescribeCross)?.maxEms = this.length
                }
            }
            if (order.startDistance.isNotEmpty()) {
                if (order.startDistance.toInt() <= 1000) {
                    helper?.setText(
                        R.id.tvStartDistanceCross,
                        mContext.getString(R.string.hitch_distance_less_1km_new_cross_city)
                    )

                } else {
                    helper?.setText(
                        R.id.tvStartDistanceCross,
                        mContext.getString(
                            R.string.hitch_distance_km,
                            formatKilometers(order.startDistance.toInt())
                        )
                    )
                }
            }

        } else {
            helper?.setGone(R.id.startLayoutCrossCity, false)
            helper?.setGone(R.id.startLayoutInCity, true)
            if (order.startDistance.isNotEmpty()) {
                if (order.startDistance.toInt() <= 1000) {
                    helper?.setText(
                        R.id.tvStartAddress,
                        mContext.getString(R.string.hitch_distance_less_1km_new)
                    )
                } else {
                    helper?.setText(
                        R.id.tvStartAddress,
                        mContext.getString(
                            R.string.hitch_distance_km_new,
                            formatKilometers(order.startDistance.toInt())
                        )
                    )
                }
            }
            helper?.setText(R.id.tvStartRegionDescribe, order.startAddr?.shortAddr)
        }

        //针对跨区域
        if (crossCity) {
            // The end address follows the same city-then-district rule as the start.
            helper?.setGone(R.id.endLayoutCrossCity, true)
            helper?.setGone(R.id.endLayoutInCity, false)
            val endAddress = StringBuilder("")
            order.endAddr?.cityName?.run {
                endAddress.append(this)
            }
            if (isFullyLoaded()) {
                if (endAddress.isNotEmpty()) {
                    endAddress.append("")
                }
                var crossCityEnd: StringBuilder? = null
                order.endAddr?.adName?.takeIf { it.isNotEmpty() }?.let {
                    endAddress.append(it)
                    crossCityEnd = endAddress
                }
                if (crossCityEnd == null) {
                    endAddress.append(order.endAddr?.cityName ?: "")
                }
            } else {
                order.endAddr?.adName?.run {
                    endAddress.append("")
                    endAddress.append(this)
                }
            }
            helper?.setText(
                R.id.tvEndAddressCross, endAddress.toString()
            )
            if (order.endAddr?.shortAddr.isNullOrEmpty()) {
                helper?.setGone(R.id.tvEndRegionDescribeCross, false)
            } else {
                helper?.setGone(R.id.tvEndRegionDescribeCross, true)
                helper?.setText(R.id.tvEndRegionDescribeCross, order.endAddr?.shortAddr ?: "")
                // maxEms matches the description's length, and a null address counts as 0.
                helper?.getView<TextView?>(R.id.tvEndRegionDescribeCross)?.maxEms =
                    order.endAddr?.shortAddr?.length ?: 0
            }
            if (order.endDistance.isNotEmpty()) {
                // The test here is > 1000, so exactly 1000 still shows the under-1km text,
                // consistent with the <= 1000 used for the start distance.
                if (order.endDistance.toInt() > 1000) {
                    helper?.setText(
                        R.id.tvEndDistanceCross,
                        mContext.getString(
                            R.string.hitch_distance_km,
                            formatKilometers(order.endDistance.toInt())
                        )
                    )
                } else {
                    helper?.setText(
                        R.id.tvEndDistanceCross,
                        mContext.getString(R.string.hitch_distance_less_1km_new_cross_city)
                    )
                }
            }
        } else {
            helper?.setGone(R.id.endLayoutCrossCity, false)
            helper?.setGone(R.id.endLayoutInCity, true)
            // In-city end text is the short address alone when adName and endPositionName are both
            // blank. It is adName alone when only endPositionName is blank. Otherwise it is adName
            // followed by endPositionName, with null parts treated as empty. tvEndAddress is shown
            // in all three cases.
            val thirdTips: String
            if (order.endAddr?.adName.isNullOrBlank() && order.endPositionName.isNullOrBlank()) {
                helper?.setGone(R.id.tvEndAddress, true)
                thirdTips = order.endAddr?.shortAddr ?: ""
            } else if (order.endAddr?.adName.hasText() && order.endPositionName.isNullOrBlank()) {
                helper?.setGone(R.id.tvEndAddress, true)
                thirdTips = order.endAddr?.adName ?: ""
            } else {
                helper?.setGone(R.id.tvEndAddress, true)
                thirdTips = "${order.endAddr?.adName ?: ""}${order.endPositionName ?: ""}"
            }
            helper?.setText(R.id.tvEndAddress, thirdTips)
            // 描述
            if (order.endAddr?.shortAddr.isNullOrEmpty()) {
                helper?.setGone(R.id.tvEndRegionDescribe, false)
            } else {
                helper?.setGone(R.id.tvEndRegionDescribe, true)
                helper?.setText(R.id.tvEndRegionDescribe, order.endAddr?.shortAddr ?: "")
                helper?.getView<TextView?>(R.id.tvEndRegionDescribe)?.maxEms =
                    order.endAddr?.shortAddr?.length ?: 0
            }
            // The in-city end distance also uses the cross-city under-1km string.
            if (order.endDistance.isNotEmpty()) {
                if (order.endDistance.toInt() > 1000) {
                    helper?.setText(
                        R.id.tvEndDistance, mContext.getString(
                            R.string.hitch_distance_km,
                            formatKilometers(order.endDistance.toInt())
                        )
                    )
                } else {
                    helper?.setText(
                        R.id.tvEndDistance,
                        mContext.getString(R.string.hitch_distance_less_1km_new_cross_city)
                    )
                }
            }
        }
        val fontTypeFace = helper?.getView<TextView?>(R.id.tvAmount)
        fontTypeFace?.typeface =
            TypefacesTools.getDefaultTypeface(mContext)
        // With several simulated prices, the headline is the first option's actualPrice and the
        // rest are listed below it. The holder's old price views are removed first.
        order.simuCallPriceInfo?.takeIf { it.size > 1 }?.let { priceList ->
            helper?.setText(R.id.tvAmount, (priceList.first().actualPrice ?: 0).fen2Yuan())
            helper?.setGone(R.id.simuAmountContainer, true)
            helper?.getView<LinearLayout>(R.id.simuAmountContainer)?.apply {
                removeAllViews()
                priceList.forEachIndexed { index, simuPrice ->
                    if (index > 0) {
                        val text = mContext.getString(
                            R.string.hitch_match_find_order_simu,
                            simuPrice.carPoolText ?: "", (simuPrice.actualPrice ?: 0).fen2Yuan()
                        )
                        addView(TextView(mContext).apply {
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            this.text = text
                            this.textSize = 12F
                            setTextColor(mContext.getContextColor(R.color.hitch_color_879099))
                        })
                    }
                }
            }
            helper?.setGone(R.id.tvDiscussPrice, false)
            helper?.setGone(R.id.tvThanksFee, false)
            helper?.setGone(R.id.tvBounty, false)
            helper?.setGone(R.id.tvValueAddedService, false)
        } ?: run {
            helper?.setGone(R.id.simuAmountContainer, false)
            helper?.setText(R.id.tvAmount, (order.price + order.totalBounty).fen2Yuan())
            // Bargaining rows and goods rows (type 8) never show the value-added line.
            val isEditPriceScene = order.bargainStatus == 2 || item.type == 8
            if (isEditPriceScene) {
                helper?.setGone(R.id.tvValueAddedService, false)
            } else if (order.valueAddedPrice > 0) {
                helper?.setGone(R.id.tvValueAddedService, true)
                val text = highlightText(mContext.getString(
                    R.string.hitch_match_value_added_service,
                    order.valueAddedPriceText ?: "",
                    (order.valueAddedPrice).fen2Yuan()
                ),
                    (order.valueAddedPrice).fen2Yuan(),
                    ForegroundColorSpan(
                        mContext.getContextColor(R.color.hitch_color_FE7619)
                    )
                )
                helper?.setText(R.id.tvValueAddedService, text)
            } else {
                helper?.setGone(R.id.tvValueAddedService, false)
            }
            if (order.bargainStatus == 2) {
                helper?.setGone(R.id.tvDiscussPrice, true)
                this.mContext?.let {
                    // The size here is 12sp converted with sp2px, while setContentViewNew converts
                    // 12 with dip2px.
                    val textSize = DeviceUtil.sp2px(it, 12F)
                    helper?.getView<TextView>(R.id.tvDiscussPrice)?.text =
                        RichText.buildRichText(
                            listOf(
                                RichText.Content("", "", textSize),
                                RichText.Content(
                                    order.driverBargainPrice?.fen2Yuan().orEmpty(),
                                    "",
                                    textSize
                                ),
                                RichText.Content("", "", textSize)
                            )
                        )
                }
            } else {
                helper?.setGone(R.id.tvDiscussPrice, false)
            }

            // While bargaining, thanks fee and bounty stay hidden even when they are positive.
            if (order.bargainStatus == 2) {
                helper?.setGone(R.id.tvThanksFee, false)
            } else if (order.tipPrice > 0) {
                helper?.setGone(R.id.tvThanksFee, true)
                val string = mContext.getString(
                    R.string.hitch_match_find_order_thanks_fee_tips,
                    (order.tipPrice).fen2Yuan()
                )
                val text = highlightText(string,
                    (order.tipPrice).fen2Yuan(),
                    ForegroundColorSpan(mContext.getContextColor(R.color.hitch_color_FE7619))
                )
                helper?.setText(R.id.tvThanksFee, text)
            } else {
                helper?.setGone(R.id.tvThanksFee, false)
            }
            if (order.bargainStatus == 2) {
                helper?.setGone(R.id.tvBounty, false)
            } else {
                if (order.totalBounty > 0) {
                    helper?.setGone(R.id.tvBounty, true)
                    val string =
                        mContext.getString(
                            R.string.hitch_match_find_order_total_bounty_new,
                            order.totalBountyText ?: "",
                            (order.totalBounty).fen2Yuan()
                        )
                    val sc = highlightText(string,
                        order.totalBounty.fen2Yuan(),
                        ForegroundColorSpan(
                            mContext.getContextColor(R.color.hitch_color_FE7619)
                        )
                    )
                    helper?.setText(R.id.tvBounty, sc)
                } else {
                    helper?.setGone(R.id.tvBounty, false)
                }
            }
        }

        order.redPacketFlagText?.takeIf { it.isNotEmpty() }?.let {
            helper?.setGone(R.id.tvRedPacketOrder, true)
            helper?.setText(R.id.tvRedPacketOrder, it)
        } ?: helper?.setGone(R.id.tvRedPacketOrder, false)
    }

    //------------------------------------快车样式-----------------------------

    private fun bindTaxiCityOrderItem(helper: BaseViewHolder?, item: HitchMatchDriverEntity?) {
        // This local handler shadows the companion one. It reports the fixed value 2 as the second
        // argument and does not go through runNoQuickClick.
        fun onTaxiContentClick(item: HitchMatchDriverEntity?, view: View) {
            item ?: return
            itemClickCallback?.invoke(item, 2)
        }

        // The row click is installed only when itemClickCallback is already set.
        if (itemClickCallback != null && helper != null) {
            helper.itemView?.setOnClickListener { view ->
                onTaxiContentClick(item, view)
            }
        }


        val orderInfo: DriverMatchOrderInfo? = item?.orderInfo

        if (orderInfo != null) {
            // The seen mark wins over the new-order mark, and neither shows when both flags are
            // false.
            if (orderInfo.hasSee) {
                helper?.setGone(R.id.ivNewOrderMark, false)
                helper?.setGone(R.id.ivSaw, true)
            } else if (orderInfo.hasNewTag) {
                helper?.setGone(R.id.ivNewOrderMark, true)
                helper?.setGone(R.id.ivSaw, false)
            } else {
                helper?.setGone(R.id.ivNewOrderMark, false)
                helper?.setGone(R.id.ivSaw, false)
            }
            // instantType 6 shows a fixed taxi date string. Every other value shows startTime
            // relative-formatted.
            if (orderInfo.instantType == 6) {
                helper?.setText(R.id.tvDateTitle, mContext.getString(R.string.hitch_taxi_date))
            } else {
                val timeString = HitchDateUtils.formatRelativeDateString(orderInfo.startTime)
                helper?.setText(R.id.tvDateTitle, timeString)
            }
            // Taxi rows always use the in-city start layout, whatever the two cities are.
            helper?.setGone(R.id.startLayoutCrossCity, false)
            helper?.setGone(R.id.startLayoutInCity, true)
            if (orderInfo.startDistance.isNotEmpty()) {
                if (orderInfo.startDistance.toInt() <= 1000) {
                    helper?.setText(
                        R.id.tvStartAddress,
                        mContext.getString(R.string.hitch_distance_less_1km_new)
                    )
                } else {
                    helper?.setText(
                        R.id.tvStartAddress,
                        mContext.getString(
                            R.string.hitch_distance_km_new,
                            formatKilometers(orderInfo.startDistance.toInt())
                        )
                    )
                }
            }

            helper?.setText(
                R.id.tvStartDistance,
                orderInfo.startAddr?.shortAddr
            )


            // The end text is adName, a dot and endPositionName when both are non-empty. When both
            // are blank the view is hidden. Otherwise the non-null parts are joined with no
            // separator.
            val endAddr = if (orderInfo.endAddr?.adName.isNotNullOrEmpty() && orderInfo.endPositionName.isNotNullOrEmpty()) {
                helper?.setGone(R.id.tvEndAddress, true)
                "${orderInfo.endAddr?.adName} · ${orderInfo.endPositionName}"
            } else if (orderInfo.endAddr?.adName.isNullOrBlank() && orderInfo.endPositionName.isNullOrBlank()) {
                helper?.setGone(R.id.tvEndAddress, false)
                orderInfo.endAddr?.adName + orderInfo.endPositionName
            } else {
                helper?.setGone(R.id.tvEndAddress, true)
                orderInfo.endAddr?.adName.orEmpty() + orderInfo.endPositionName.orEmpty()
            }
            helper?.setText(
                R.id.tvEndAddress, endAddr
            )


            // The end short address is always shown, even when it is empty.
            helper?.setGone(R.id.tvRegionDescribe, true)
            helper?.setText(R.id.tvRegionDescribe, orderInfo.endAddr?.shortAddr ?: "")

            val priceTextView = helper?.getView<TextView>(R.id.tvAmount)
            priceTextView?.setTypeface(TypefacesTools.getDefaultTypeface(mContext))
            helper?.setText(R.id.tvAmount, (orderInfo.price + orderInfo.totalBounty).formatFen())
            // 券、奖励、临时加价、感谢费最多展示两个
            var left = 0
            // left counts the extras shown so far. Coupon and bounty show whenever they are
            // positive; temporary price and thanks fee show only while left is below 2. For
            // example, coupon 500, bounty 0, dynamic price 300 and tip 200 show the coupon and the
            // temporary price (left reaches 2), and the tip is hidden.
            if (orderInfo.driverDiscount > 0) {
                helper?.setGone(R.id.tvCoupon, true)
                left++
                val couponTips = mContext.getString(
                    R.string.hitch_match_taxi_card_coupon_tips,
                    orderInfo.driverDiscount.formatFen()
                )
                val tips =
                    highlightText(couponTips,
                        orderInfo.driverDiscount.formatFen(),
                        ForegroundColorSpan(
                            getContextColor(
                                mContext,
                                R.color.hitch_color_FF840D
                            )
                        )
                    )
                helper?.setText(R.id.tvCoupon, tips)
            } else {
                helper?.setGone(R.id.tvCoupon, false)
            }

            if (orderInfo.bounty > 0) {
                left++
                helper?.setGone(R.id.tvBounty, true)
                val couponTips = mContext.getString(
                    R.string.hitch_match_taxi_card_bounty_tips,
                    orderInfo.bounty.formatFen()
                )
                val tips =
                    highlightText(couponTips,
                        orderInfo.bounty.formatFen(),
                        ForegroundColorSpan(
                            getContextColor(
                                mContext,
                                R.color.hitch_color_FF840D
                            )
                        )
                    )
                helper?.setText(R.id.tvBounty, tips)
            } else {
                helper?.setGone(R.id.tvBounty, false)
            }

            if (orderInfo.taxiDriverDynamicPrice > 0) {
                if (left < 2) {
                    left++
                    helper?.setGone(R.id.tvTempPrice, true)
                    val couponTips = mContext.getString(
                        R.string.hitch_match_taxi_card_temp_fee_tips,
                        orderInfo.taxiDriverDynamicPrice.formatFen()
                    )
                    val tips =
                        highlightText(couponTips,
                            orderInfo.taxiDriverDynamicPrice.formatFen(),
                            ForegroundColorSpan(
                                getContextColor(
                                    mContext,
                                    R.color.hitch_color_FF840D
                                )
                            )
                        )
                    helper?.setText(R.id.tvTempPrice, tips)
                } else helper?.setGone(R.id.tvTempPrice, false)
            } else {
                helper?.setGone(R.id.tvTempPrice, false)
            }

            // The thanks fee is the last candidate, so left is not incremented after it.
            if (orderInfo.tipPrice > 0) {
                if (left < 2) {
                    helper?.setGone(R.id.tvThanksFee, true)
                    val couponTips = mContext.getString(
                        R.string.hitch_match_find_order_thanks_fee_tips,
                        orderInfo.tipPrice.formatFen()
                    )
                    val tips =
                        highlightText(couponTips,
                            orderInfo.tipPrice.formatFen(),
                            ForegroundColorSpan(
                                getContextColor(
                                    mContext,
                                    R.color.hitch_color_FF840D
                                )
                            )
                        )
                    helper?.setText(R.id.tvThanksFee, tips)
                } else helper?.setGone(R.id.tvThanksFee, false)
            } else {
                helper?.setGone(R.id.tvThanksFee, false)
            }
        }
    }

    //---------------------------------分享卡片---------------------------
    private fun bindShareCard(helper: BaseViewHolder?, item: HitchMatchDriverEntity?) {
        // Returns without touching the row when orderShareCard is null. Otherwise it fills the
        // texts, loads the background URL with a bundled drawable passed alongside, and registers
        // the close and button taps with the child-click listener.
        val card = item?.orderShareCard ?: return
        helper?.setText(R.id.tvCardTitle, card.titleText)
        helper?.setText(R.id.tvCardMsg, card.contentText)
        helper?.setText(R.id.tvOrderShareButton, card.buttonText)
        helper?.getView<ImageView>(R.id.ivBk)?.loadImageUrl(card.cardBgImg, R.drawable.hitch_match_new_find_bk)
        helper?.addOnClickListener(R.id.tvOrderShareClose)
        helper?.addOnClickListener(R.id.tvOrderShareButton)
    }

    /**
     * 开启且终点有街道信息时，展示街道描述并隐藏终点距离
     */
    private fun initRegionDescribeView(helper: BaseViewHolder?, item: HitchMatchDriverEntity) {
        val orderInfo = item.orderInfo
        val regionDescribeStr = orderInfo?.endAddr?.streetInfo.orEmpty()
        // needMove holds only when highlighted is on and the end address has street info. The
        // description then replaces the end distance; otherwise the distance shows and the
        // description is hidden.
        val needMove = expanded2 && regionDescribeStr.isNotEmpty()
        helper?.setGone(R.id.tvRegionDescribe, needMove)
        helper?.setGone(R.id.tvEndDistance, !needMove)

        if (helper != null && needMove) {
            val clEndAddressItem = helper.getView<ViewGroup>(R.id.clEndAddressItem)
            val tvEndAddress = helper.getView<TextView>(R.id.tvEndAddress)
            val tvRegionDescribe = helper.getView<TextView>(R.id.tvRegionDescribe)
            // A new pre-draw listener is added to clEndAddressItem on every bind that needs it. It
            // receives the container, both text views, the street text and this adapter, and runs
            // before the container's next draw.
            val onGlobalLayoutListener =
                RegionDescribePreDrawListener(
                    clEndAddressItem,
                    tvEndAddress,
                    tvRegionDescribe,
                    regionDescribeStr,
                    this
                )
            clEndAddressItem.viewTreeObserver.addOnPreDrawListener(onGlobalLayoutListener)
        }
    }

    private val enabled = false

    private var matchType = 0

    private var matchTitle: String? = null

    private var rectTitle: String? = null

    private fun getMatchType(): String {
        // orderSource 1 takes precedence over callState and returns "10". Otherwise callState
        // chooses the code, and intercity returns "7" when orderSource is 2 or "1" otherwise:
        // orderSource 2 with TYPE_INTERCITY gives "7". A callState that matches no constant gives
        // "-1".
        return when {
            orderSource == 1 -> {
                "10"
            }
            callState == TYPE_INTERCITY -> {
                if (orderSource == 2) "7" else "1"
            }
            callState == TYPE_TAXI_SQUARE -> {
                "2"
            }
            callState == TYPE_TAXI_IMPROPER_MATCH -> {
                "3"
            }
            callState == TYPE_TAXI_PLAN -> {
                "4"
            }
            callState == TYPE_TAXI_NORMAL -> {
                "5"
            }
            callState == TYPE_TAXI_CITY -> {
                "6"
            }
            else -> "-1"
        }
    }

    /**
     * 逆地理编码查询坐标附近的 POI 名称
     */
    suspend fun queryPOIName(latStr: String?, lonStr: String?): String? {
        if (latStr.isNullOrEmpty()) return ""
        if (lonStr.isNullOrEmpty()) return ""

        // The application object from getApp serves as the Context for the reverse-geocode call.
        val app = getApp() as Context
        val query = HLReGeoCodeQuery().apply {
            appKey = "YOUR_APP_KEY"
            secretKey = "YOUR_SECRET_KEY"
            reGeoQueryType = "regeo_query_type_gd"
            point = HLLatLonPoint(latStr.toDouble(), lonStr.toDouble())
            radius = 100f
            layLonType = "autonavi"
        }
        // A null result or a missing reGeoAddress gives an empty string. Otherwise the result is
        // the nearest POI's name, which is null for an empty POI list, so callers must handle both
        // "" and null.
        val result = HLMapLbsManager.getReGeoAddress(app, query)
        val address = result?.reGeoAddress ?: return ""
        return nearestPoi(address.pois.toMutableList<HLPoiItem?>())?.name
    }

    private var displayMode = 0

    fun setDisplayMode(displayMode: Int) {
        this.displayMode = displayMode
    }

    /**
     * Sets the display mode and the highlighted indexes in one call, without refreshing any rows.
     */
    fun setDisplayData(displayMode: Int, highlightedIndexes: IntArray) {
        this.displayMode = displayMode
        this.highlightedIndexes = highlightedIndexes
    }

    /**
     * Set by bindDriverInfo. Banner click tracking reports its driverGuid and journeyLineId, and
     * its firstPoolPaxDetail chooses the source reported for source type 1.
     */
    private var matchDriverInfo: MatchDriverInfo? = null

    private var exprDisplay = 0

    /**
     * Source type from bindDriverInfo, mapped to the source field of banner click tracking.
     */
    private var mSourceType = 0

    /**
     * Reported as time_filter when a banner page is tapped.
     */
    private var timeOption: String = ""

    private var pageFrom: String = ""

    private var sourceFrom: String = ""

    private var secondDisplayFlag = false

    private var extraFlag = false

    /**
     * Called from convert for every bound row, with its adapter position minus header rows.
     */
    private var itemCallback: ((HitchMatchDriverEntity, Int) -> Unit)? = null

    // Changing this flag redraws the whole list
    var displayFlag = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var optionFlag = false

    var secondOptionFlag = false

    /**
     * Called at the end of bindItem with the row's adapter position minus header rows.
     */
    var onEntityAction: ((Int, HitchMatchDriverEntity) -> Unit)? = null

    var savedPosition = 0

    var savedLocation = IntArray(0)

    private fun bindItem(holder: BaseViewHolder?, entity: HitchMatchDriverEntity?) {

        // Dispatches on entity.type. A null entity maps to -1, matches no branch, and also skips
        // the trailing callback.
        when (entity?.type ?: -1) {
            3 -> {
                bindRecommendItem(holder, entity)

            }
            4 -> {
                // Title rows: a missing recommendTitle sets both texts to empty strings.
                holder?.setText(R.id.tvTitle, entity?.recommendTitle?.title ?: "")
                holder?.setText(R.id.tvContent, entity?.recommendTitle?.content ?: "")

            }
            5 -> {
                bindShareCard(holder, entity)

            }
            6 -> {
                // The intro card only registers its close button as a child click.
                holder?.addOnClickListener(R.id.ivClose)
            }
            11 -> {
                // Type 11 reuses the hitch order binder.
                bindDriverOrder(holder, entity)

            }
            7 -> {
                // Three parallel lists are filled in the same order, so one page position indexes
                // the image, link and title of the same banner. Null fields become empty strings.
                val bannerLinks = ArrayList<String>()
                val bannerImgUrls = ArrayList<String>()
                val imgTxts = ArrayList<String>()
                entity?.bannerInfo?.banners?.forEach {
                    bannerImgUrls.add(it.iconUrl ?: "")
                    bannerLinks.add(it.link ?: "")
                    imgTxts.add(it.title ?: "")
                }
                val bannerView = holder?.getView<BannerLayout>(R.id.bannerLayout)
                // BannerLayout.start receives the image URLs and the dot drawables for unselected
                // and selected pages.
                bannerView?.start(bannerImgUrls,
                    R.drawable.hitch_shape_dot_unselect,
                    R.drawable.hitch_shape_dot_select)
                // The close button uses setVisible, so when hidden it still takes space. A null
                // isNeedClose hides it.
                holder?.setVisible(R.id.closeBannerIv, entity?.bannerInfo?.isNeedClose ?: false)
                holder?.addOnClickListener(R.id.closeBannerIv)
                // A page tap opens the link first and then sends the click event. mSourceType 1
                // reports "1" without a first pool passenger detail and "7" with one. Types 2 to 6
                // report their own number, and any other type reports "-1".
                bannerView?.onPageClick = { position: Int ->
                    HitchWebStarter.instance.startUrl(mContext, bannerLinks[position])
                    var source = "";
                    when (mSourceType) {
                        1 -> {
                            if (this.matchDriverInfo?.firstPoolPaxDetail == null) source = "1"
                            else {
                                source = "${7}"
                            }
                        }
                        2 -> {
                            source = "2"
                        }
                        3 -> {
                            source = "3"
                        }
                        4 -> {
                            source = "4"
                        }
                        5 -> {
                            source = "5";
                        }
                        6 -> {
                            source = "6"
                        }
                        else -> {
                            source = "-1"
                        }
                    }
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_DRIVER_SEEK_ORDER_RESOURCE,
                        "source" to source,
                        "driv_journey_guid" to (this.matchDriverInfo?.driverGuid ?: ""),
                        "driv_route_guid" to (this.matchDriverInfo?.journeyLineId ?: ""),
                        "time_filter" to this.timeOption,
                        "pax_journey_num" to this.getSingleOrderInfos().size.toString(),
                        "rank_type" to this.selectedPosition.toString(),
                        "destination_label" to (this.discoveryItem?.text ?: ""),
                        "rank" to entity?.bannerInfo?.index.toString(),
                        "title" to imgTxts[position],
                        "link" to bannerLinks[position],
                        "icon_url" to bannerImgUrls[position]
                    )
                }

            }
            // Each bind of an ad row sets a new ad event listener and calls loadAd again.
            12 -> {
                (holder?.getView<HBContainerAdView>(R.id.adBanner))
                    ?.setOnAdEventListener(holder?.let { HitchMatchDriverOrderAdListener(it, this) })
                    ?.loadAd()

            }
            13 -> {
                // Html.fromHtml parses recommendMatchTitle into styled text for the title view.
                val spanned = Html.fromHtml(entity?.recommendMatchTitle)
                holder?.setText(R.id.tvRecommendMatch, spanned)

            }
            14 -> {
                holder?.setText(R.id.tvCurAddress, entity?.journeyCurAddress ?: "")
                holder?.setText(R.id.tvDesAddress, entity?.journeyDesAddress ?: "")
            }
            16 -> {
                bindTaxiCityOrderItem(holder, entity)
            }
            1, 8 -> {
                // Types 1 and 8 use bindOrderItem in driver-home builds, and setContentViewNew2 in
                // all other builds.
                if (driverHomePage) {
                    bindOrderItem(holder, entity)
                } else {
                    setContentViewNew2(holder, entity)
                }
            }
            2 -> {
                // Card type 2 only wires its cancel and add-route buttons as child clicks.
                holder?.addOnClickListener(R.id.tvCardCancel)
                holder?.addOnClickListener(R.id.tvAddRouteQuick)
            }
            17 -> {
                holder?.setText(R.id.tvRouteSelectDividerTitle, entity?.extraText
                    ?: "")
            }
        }
        (holder ?: return)
        (entity ?: return)
        // Runs after every branch, including types that have no branch, so the listener sees every
        // non-null row that passes through bindItem.
        onEntityAction?.invoke(holder.layoutPosition - headerLayoutCount, entity)


    }

    /**
     * 广告监听器
     */
    private class AdEventListener(
        private val holder: BaseViewHolder?,
        private val adapter: HitchMatchDriverOrderAdapter,
    ) : HBContainerAdView.OnHBContainerAdViewEventListener() {

        override fun onAdLoaded() {

        }

        override fun onRenderSuccess() {

        }

        override fun onRenderFail() {

        }

        override fun onAdExposure() {

        }

        override fun onAdDismissed() {

        }

        override fun onAdClick() {

        }


    }

    /**
     * 暴露给外部用的接口
     */
    fun setTimeOption(timeOption: String) {
        this.timeOption = timeOption
    }

    fun setSelectedOption(selectedOption: Int) {
        this.selectedPosition = selectedOption
    }

    fun bindDriverInfo(driverInfo: MatchDriverInfo?,
        exprDisplay: Int,
        sourceType: Int) {
        // Stores the driver info, the display value and the source type together. Banner page taps
        // read them later.
        this.matchDriverInfo = driverInfo
        this.exprDisplay = exprDisplay
        this.mSourceType = sourceType
    }

    fun setDiscoveryItem(discoveryItem: HitchDiscoveryItem?) {
        this.discoveryItem = discoveryItem
    }

    fun setSourceInfo(sourceFrom: String, pageFrom: String, afterPoolSource: String) {
        this.sourceFrom = sourceFrom
        this.pageFrom = pageFrom
        this.afterPoolSource = afterPoolSource
    }

    fun setOnItemCallback(callback: (HitchMatchDriverEntity, Int) -> Unit) {
        // Replaces the callback that convert calls for each bound row.
        itemCallback = callback
    }

    /** Called with the row and its index in data when a row (or its ad banner) is tapped. */
    fun setItemCallback(callback: (HitchMatchDriverEntity, Int) -> Unit) {
        itemClickCallback = callback
    }

    /** Called with the row's index in data and the row each time a row is bound. */
    fun setPositionClickListener(listener: (Int, HitchMatchDriverEntity) -> Unit) {
        onEntityAction = listener
    }

    /** Marks a page as loading, so load-more asks for no further page until this one completes. */
    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setSecondDisplayFlag(secondDisplayFlag: Boolean) {
        // Unlike setExtraFlag, this redraws every row.
        this.secondDisplayFlag = secondDisplayFlag
        notifyDataSetChanged()
    }

    fun setExtraFlag(extraFlag: Boolean) {
        this.extraFlag = extraFlag
    }

    private var orderTypes = intArrayOf(1, 2)
    private var filterEnabled = true
    private var seatNum = 1
    private var isCarpool = false

    /** The business types chosen in the order type filter. */
    fun updateOrderTypes(types: IntArray) {
        orderTypes = types
    }

    fun setFilterEnabled(enabled: Boolean) {
        filterEnabled = enabled
    }

    /** The driver's free seats and whether the journey is a carpool, for the rows bound next. */
    fun setSeatInfo(seatNum: Int, isCarpool: Boolean) {
        this.seatNum = seatNum
        this.isCarpool = isCarpool
    }

    fun getOrderInfo(position: Int): DriverMatchOrderInfo? {
        // Indexes data directly, without subtracting header rows. A position outside data throws
        // IndexOutOfBoundsException.
        return data[position].orderInfo
    }

    fun getRecommendOrderInfo(position: Int): DriverMatchRecommendOrderInfo? {
        return data[position].recommendOrderInfo
    }

    // Order infos of the items with type 1 only
    fun getSingleOrderInfos(): List<DriverMatchOrderInfo> {
        // Counts toward pax_journey_num in banner click tracking.
        return data.filter { it.type == 1 }.mapNotNull { it.orderInfo }
    }

    fun getAllOrderInfos(): List<DriverMatchOrderInfo> {
        // Includes the orderInfo of every row type that has one, unlike getSingleOrderInfos.
        return data.mapNotNull { it.orderInfo }
    }

    // Recommend order infos of the items with type 3 only
    fun getRecommendOrderInfos(): List<DriverMatchRecommendOrderInfo> {
        return data.filter { it.type == 3 }.mapNotNull { it.recommendOrderInfo }
    }

    companion object {
        /**
         * Shared row-tap handler. It ignores a null entity and reports the adapter's sortOrder as
         * the second argument, not the row index, inside runNoQuickClick.
         */
        private fun onTaxiContentClick(
            adapter: HitchMatchDriverOrderAdapter,
            entity: HitchMatchDriverEntity?,
            view: View?
        ) {
            entity ?: return
            runNoQuickClick {
                adapter.itemClickCallback?.invoke(entity, adapter.sortOrder)
            }
        }

        /**
         * Values compared with callState in getMatchType. Each one maps to its own match type code
         * there.
         */
        const val TYPE_INTERCITY = 1

        const val TYPE_TAXI_SQUARE = 2

        const val TYPE_TAXI_IMPROPER_MATCH = 3

        const val TYPE_TAXI_PLAN = 4

        const val TYPE_TAXI_NORMAL = 5

        const val TYPE_TAXI_CITY = 6
    }
}

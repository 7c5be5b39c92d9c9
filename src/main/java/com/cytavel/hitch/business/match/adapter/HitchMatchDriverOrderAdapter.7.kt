package com.cytavel.hitch.business.match.adapter

import android.text.Html
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cytavel.ads.widget.container.HBContainerAdView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.base.view.BannerLayout
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderInfo
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.web.HitchWebStarter

/**
 * Rows are dispatched by entity type in bindItem. The adapter starts with no data.
 */
class HitchMatchDriverOrderAdapter : BaseMultiItemQuickAdapter<HitchMatchDriverEntity, BaseViewHolder>(null) {

    //司机是否在首页
    val driverHomePage = false
    //已选中的rankType
    private var selectedPosition = 0
    private var discoveryItem: HitchDiscoveryItem? = null
    private var matchDriverInfo: MatchDriverInfo? = null
    private var exprDisplay = 0
    private var mSourceType = 0
    private var timeOption: String = ""
    private var pageFrom: String = ""
    private var sourceFrom: String = ""
    private var afterPoolSource: String = ""
    private var secondDisplayFlag = false
    private var extraFlag = false
    private var itemCallback: ((HitchMatchDriverEntity, Int) -> Unit)? = null

    // Changing this flag redraws the whole list
    var displayFlag = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    var optionFlag = false

    var secondOptionFlag = false

    var onEntityAction: ((Int, HitchMatchDriverEntity) -> Unit)? = null

    var savedPosition = 0

    var savedLocation = IntArray(0)

    private fun bindItem(holder: BaseViewHolder?, entity: HitchMatchDriverEntity?) {

        // A null entity maps to -1, which matches no branch, so nothing type-specific is bound.
        when (entity?.type ?: -1) {
            3 -> {
                bindRecommendItem(holder, entity)

            }
            4 -> {
                holder?.setText(R.id.tvTitle, entity?.recommendTitle?.title ?: "")
                holder?.setText(R.id.tvContent, entity?.recommendTitle?.content ?: "")

            }
            5 -> {
                bindShareCard(holder, entity)

            }
            6 -> {
                holder?.addOnClickListener(R.id.ivClose)
            }
            11 -> {
                bindDriverOrder(holder, entity)

            }
            7 -> {
                val bannerLinks = ArrayList<String>()
                val bannerImgUrls = ArrayList<String>()
                val imgTxts = ArrayList<String>()
                entity?.bannerInfo?.banners?.forEach {
                    bannerImgUrls.add(it.iconUrl ?: "")
                    bannerLinks.add(it.link ?: "")
                    imgTxts.add(it.title ?: "")
                }
                val bannerView = holder?.getView<BannerLayout>(R.id.bannerLayout)
                bannerView?.start(bannerImgUrls,
                    R.drawable.hitch_shape_dot_unselect,
                    R.drawable.hitch_shape_dot_select)
                // A missing bannerInfo or isNeedClose hides the close button.
                holder?.setVisible(R.id.closeBannerIv, entity?.bannerInfo?.isNeedClose ?: false)
                holder?.addOnClickListener(R.id.closeBannerIv)
                // The three lists are filled in the same loop, so one page position indexes the
                // link, image and title of the same banner.
                bannerView?.setOnPageClick { position: Int ->
                    HitchWebStarter.instance.startUrl(mContext, bannerLinks[position])
                    var source = "";
                    // Source type 1 reports "7" instead of "1" when the driver info has a
                    // firstPoolPaxDetail. Any other unmatched source type reports "-1".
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
                    // Values are read when the click happens, not at bind time, so they reflect
                    // the latest setters and data. If the banner index is null, toString() on it
                    // yields the text "null".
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
            // Every bind attaches a new listener and calls loadAd again, so a rebound row reloads
            // its ad.
            12 -> {
                (holder?.getView<HBContainerAdView>(R.id.adBanner))
                    ?.setOnAdEventListener(AdEventListener(holder, this))
                    ?.loadAd()

            }
            13 -> {
                val spanned = Html.fromHtml(entity?.recommendMatchTitle)
                holder?.setText(R.id.tvRecommendMatch, spanned)

            }
            14 -> {
                holder?.setText(R.id.tvCurAddress, entity?.journeyCurAddress ?: "")
                holder?.setText(R.id.tvDesAddress, entity?.journeyDesAddress ?: "")
            }
            16 -> {
                bindOrderInfo(holder, entity)
            }
            1, 8 -> {
                if (driverHomePage) {
                    bindExpressOrder(holder, entity)
                } else {
                    setContentViewNew2(holder, entity)
                }
            }
            2 -> {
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
        // Reports the row's index within data, since header views shift layoutPosition. It fires
        // on every bind of every row type, after that type's binding, and is skipped when holder
        // or entity is null.
        onEntityAction?.invoke(holder.layoutPosition - headerLayoutCount, entity)


    }

    override fun convert(holder: BaseViewHolder?, entity: HitchMatchDriverEntity?) {
        bindItem(holder, entity)
    }

    /**
     * 广告监听器
     */
    private class AdEventListener(
        private val holder: BaseViewHolder?,
        private val adapter: HitchMatchDriverOrderAdapter,
    ) : HBContainerAdView.OnHBContainerAdViewEventListener {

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

    /**
     * This value is reported as rank_type when a banner is clicked.
     */
    fun setSelectedOption(selectedOption: Int) {
        this.selectedPosition = selectedOption
    }

    /**
     * These values are only read during later binds or clicks. Rows already on screen are not
     * refreshed.
     */
    fun bindDriverInfo(driverInfo: MatchDriverInfo?,
        exprDisplay: Int,
        sourceType: Int) {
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
        itemCallback = callback
    }

    /**
     * Unlike setExtraFlag, this redraws every row.
     */
    fun setSecondDisplayFlag(secondDisplayFlag: Boolean) {
        this.secondDisplayFlag = secondDisplayFlag
        notifyDataSetChanged()
    }

    fun setExtraFlag(extraFlag: Boolean) {
        this.extraFlag = extraFlag
    }

    /**
     * position indexes data and does not count header views. An out-of-range value throws
     * IndexOutOfBoundsException.
     */
    fun getOrderInfo(position: Int): DriverMatchOrderInfo? {
        return data[position].orderInfo
    }

    fun getRecommendOrderInfo(position: Int): DriverMatchRecommendOrderInfo? {
        return data[position].recommendOrderInfo
    }

    // Order infos of the items with type 1 only
    fun getSingleOrderInfos(): List<DriverMatchOrderInfo> {
        // Type-1 rows with a null orderInfo are dropped, so the result can be shorter than the
        // number of type-1 rows. For example, 3 type-1 rows with one missing orderInfo give 2.
        // Banner clicks report this size as pax_journey_num.
        return data.filter { it.type == 1 }.mapNotNull { it.orderInfo }
    }

    /**
     * Unlike getSingleOrderInfos, this takes order infos from rows of any type.
     */
    fun getAllOrderInfos(): List<DriverMatchOrderInfo> {
        return data.mapNotNull { it.orderInfo }
    }

    // Recommend order infos of the items with type 3 only
    fun getRecommendOrderInfos(): List<DriverMatchRecommendOrderInfo> {
        // Type-3 rows whose recommendOrderInfo is null are left out.
        return data.filter { it.type == 3 }.mapNotNull { it.recommendOrderInfo }
    }
}

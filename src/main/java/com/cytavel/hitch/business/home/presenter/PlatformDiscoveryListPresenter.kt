/*
 * Declares the platform discovery list contract. The presenter fetches match page data,
 * insert-floor configs, banners, discovery and nearby places, and submits complaints. Its View
 * shows driver orders, insert cards, compatible floors, banners, common addresses, the start
 * address, and the loading, empty and error states.
 */
package com.cytavel.hitch.business.home.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.home.model.entity.InsertFloorConfig
import com.cytavel.hitch.business.main.common.model.entity.BannerInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryList
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.complain.model.entity.ComplainTagInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.HitchRouteList

/**
 * 平台发现列表的 Presenter
 */
interface PlatformDiscoveryListPresenter : BasePresenter {

    interface View{
        fun noMoreData(type: String?)

        /**
         * Receives both the converted rows and the raw DriverMatchOrderList they came from;
         * isLoadMore tells a paged load apart from a first load.
         */
        fun showDriverOrderList(
            itemType: String,
            listData: ArrayList<HitchMatchDriverEntity>,
            isLoadMore:Boolean,
            originalList: DriverMatchOrderList
        )

        /**
         * isDefault defaults to false, so callers pass it only when it is true.
         */
        fun showInsertCard(
            list: ArrayList<InsertFloorConfig>,
            isDefault: Boolean = false
        )

        fun showCompatibleCard(
            list: ArrayList<InsertFloorConfig>,
            listData: ArrayList<HitchMatchDriverEntity>
        )
        /**
         * Takes one position each for the banner, publish and common-address inserts.
         */
        fun onShowInsertedView(bannerIndex:Int,publishIndex :Int,commonAddressIndex:Int)

        fun showCompatibleFloor(
            bannerlist: ArrayList<BannerInfo>,
            index: Int,
            listData: ArrayList<HitchMatchDriverEntity>
        )

        fun onNearbyPlaceShow(discoveryList: HitchDiscoveryList)
        fun onNearbyPlaceShowFailed()
        fun onShowBannerInfo(bannerlist: ArrayList<BannerInfo>, index: Int)
        fun onCommonAddressShow(routeList: HitchRouteList)
        /**
         * Unlike DriverModePublishPresenter.View, this one also receives the resolved
         * HitchRouteAddress along with the text and tip flag.
         */
        fun showStartAddrTxt(
            startAddr: String,
            isNotOpenTipShow: Boolean,
            address: HitchRouteAddress
        )
        fun onShowEmpty()
        fun onServerError()
        fun showLoading()
        fun hideLoading()
        fun setOpenStatus(multiOrderType: Int)
        fun showMessage(info: String?)
    }

    /**
     * Every parameter but itemType has a default, so getMatchPageData(type) means not recommended,
     * not load-more, refreshPlatformList 0 and no discoveryItem.
     */
    fun getMatchPageData(itemType: String, isRecommend: Boolean = false, isLoadMore: Boolean = false,refreshPlatformList: Long=0, discoveryItem: HitchDiscoveryItem? = null)

    /**
     * 获取插入 Floor 的配置信息
     * @param firstInsert 首次插入配置
     */
    fun getInsertFloorConfig(
        firstInsert: Boolean = false
    )
    fun loadBanner()
    fun loadDiscovery()
    fun loadNearbyPlace()//常用路线

    //投诉有礼
    fun submitComplain(complainTagInfo : ComplainTagInfo, orderInfo : DriverMatchOrderInfo)
}

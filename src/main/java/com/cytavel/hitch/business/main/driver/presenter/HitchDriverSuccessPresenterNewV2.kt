/*
 * Declares the second driver home contract. Its View lets the presenter show order lists,
 * in-progress orders, addresses, commission, expression config and tabs. The View also lets the
 * presenter read back tab titles, selection, publish type and route tab state. The outer interface
 * has exactly two members: clickTab, which every implementation must provide, and
 * onStartAddressSet, which carries a body. As in the first contract, View extends
 * HitchBaseMapPresenter.View and restates showLoading and hideLoading as overrides.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.business.hitch.common.repo.model.DialogInfo
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenter
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverOrderInProgressInfo
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.driver.HitchCommonAddressDslInfo
import com.cytavel.hitch.business.model.driver.HitchDriverHomPageGridData
import com.cytavel.hitch.business.model.match.model.entity.OneKeyPublishCardData
import com.cytavel.hitch.business.model.model.entity.HitchExpressionOptimizeConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.platform.FreeCommissionData
import com.cytavel.hitch.event.AutoPublishData
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

interface HitchDriverSuccessPresenterNewV2 {


    interface View: HitchBaseMapPresenter.View {
        /** null 清空进行中订单区（多任务时由别处展示） */
        fun updateProcessingOrderList(list: List<HitchDriverOrderInProgressInfo>?)
        /** 城市变化后筛选已重置，筛选条按当前范围重新展示 */
        fun onFilterReset()
        /** 订单列表请求异常 */
        fun onRequestError()
        fun showDialog(dialogInfo: DialogInfo)
        fun showHomeGrid(data: HitchDriverHomPageGridData?)
        fun showMarketAnnounce(mainMarketAnnounceItems: List<MainMarketAnnounceItem>?)
        fun showMatchDriver(matchInfo: MatchDriverInfo)
        fun showDestinations(destinations: List<HitchRouteAddr>)
        fun showStartTime(time: String)
        /**
         * recommendIndex defaults to -1 and oneClickPublishCard to null, so a caller that passes
         * only the list and the flag sends -1 and no card. An override cannot change these
         * defaults.
         */
        fun showDriverOrderList(
            dataList: List<HitchMatchDriverEntity>,
            isLoadMore: Boolean,
            recommendIndex: Int = -1,
            oneClickPublishCard: OneKeyPublishCardData? = null
        )
        fun showBannerList(bannerList: List<HitchMatchDriverEntity>)
        fun showCommonAddress(data: HitchCommonAddressDslInfo?)
        /**
         * detail may be null while distance is a required Long, so an implementation must handle a
         * missing detail that still comes with a distance.
         */
        fun showOrderDetail(detail: DriverOrderDetail?, distance: Long)
        fun showCommission(data: FreeCommissionData?)
        fun updateTabBadge(selectedIndex: Int)
        fun showExpressionConfig(config: HitchExpressionOptimizeConfig?)
        fun getCityIndexList(): List<String>
        fun refreshTabs()
        /**
         * 获取tab清单
         */
        fun getTabTitles(): List<String>
        fun setBottomGone(gone: Boolean)
        fun showDestinationHint(state: Int, text: String)
        fun selectTab(selectedIndex: Int)
        /**
         * 是否是顺风车tab页
         */
        fun isRouteTabActive(): Boolean
        fun getSelectedIndex(): Int
        /**
         * 当前页面的发布类型
         * @return Int 页面的发布类型
         */
        fun getPublishType(): Int
        fun showTips(text: String)
        /**
         * isInit defaults to false, so it is true only where a caller passes true.
         */
        fun onRouteTabRefresh(isInit: Boolean = false)
        /**
         * Unlike the first contract, there is no isOldUser flag; only the message is passed, empty
         * by default.
         */
        fun onServerError(errorMsg: String = "")
        fun showStatus(state: Int, text: String)
        override fun hideLoading()
        override fun showLoading()
        fun hideContent()
        fun isMapVisible(): Boolean
        fun onPageResume()
        fun getDriverExpressionOptimizeGrey(): Boolean
        /** 本进程内用户最近一次点选的是否为常用路线 tab */
        fun isRouteTabManuallySelected(): Boolean
        /** 以 addr（当前起点）为参照打开终点选址 */
        fun submitEndAddress(addr: SearchHisInfo)
        /** 打开起点选址，address 为当前起点名称 */
        fun selectStartAddress(address: String)
        /** 顶部搜单：校验通过后发布 */
        fun onTopSearchPublish(autoPublishData: AutoPublishData)
    }
    
    /**
     * updateTimestamp defaults to true, so it is false only where a caller passes false.
     */
    fun clickTab(selectedIndex: Int, updateTimestamp: Boolean = true) 

    /** Called when the start address is known; the default does nothing. */
    fun onStartAddressSet(startAddress: HitchRouteAddress?) {}
}

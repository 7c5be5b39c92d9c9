/*
 * Defines the contract between the passenger home screen presenter and its view, extending the
 * base map presenter contract. The presenter methods start loads (processing orders, home page
 * address, common addresses, free order result, guide tag, gray check) or take activity results as
 * Intents; the nested View receives what those loads produce through its show, set and hide
 * methods. The View also answers two questions back to the presenter: its from type and whether
 * the user is a gray user.
 */
package com.cytavel.hitch.business.main.passenger.presenter

import android.content.Intent
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenter
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.passenger.model.entity.CouponMarketInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerOrderTip
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo
import com.cytavel.hitch.business.model.details.model.entity.PassengerHomePageAddressEntity
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.passenger.HitchPassengerGetCommonAddressResponse
import com.cytavel.hitch.event.OrderPassengerTcpEvent
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchResultItem

interface HitchPassengerMainNewPresenter : HitchBaseMapPresenter{
    fun initMap()
    fun reportCurrentLocation(event: OrderPassengerTcpEvent)
    fun getProcessingList()
    fun getHomePageAddress()
    fun getCommonAddress()
    fun getFreeOrderResult()
    fun getGuide2BeDriverTag()
    fun onPassengerActivityData(data: Intent)
    fun passengerAddCommonAddressData(data: Intent)
    /**
     * The Int from type is stored by the implementation; its values are not defined in this
     * contract.
     */
    fun setFromType(type: Int)
    /**
     * Nullable, so callers must handle the case where no start address is known yet.
     */
    fun getStartAddress(): HitchRouteAddress?
    fun checkGray()
    /**
     * The item is nullable, so implementations must tolerate a missing search result for the given
     * search type.
     */
    fun saveHomeOrCompanyAddress(searchType: Int, searchResultItem: SearchResultItem?)
    fun gotoPublish(startAddress: HitchRouteAddress?, poiCommonAddresses: PoiCommonAddressInfo)


    interface View : HitchBaseMapPresenter.View {
        fun showEmptyView()

        fun showTip(message: String)

        fun setCommonAddress(result: HitchPassengerGetCommonAddressResponse)

        fun hideCommonAddress()

        fun showStartAddress(addressInfo: HitchRouteAddress)

        fun showCouponMarket(list: ArrayList<CouponMarketInfo>, bussinessName : String)

        // Both parameters have defaults, so a bare call means no address and no home page entity.
        fun setCommonAddressView(hasAddr : Boolean = false,homepageAddressEntity: PassengerHomePageAddressEntity? = null)

        fun showProcessingList(orderInfoList: List<PassengerProcessingInfo>)

        fun showGuideTag(type: Int)

        fun showMarketAnnounce(list: List<MainMarketAnnounceItem>?)

        // Redeclared from the base view, so the same message method serves both contracts.
        override fun showMessage(message: String)
        fun showOrderDetail(passengerOrderDetail: PassengerOrderDetail)

        // The tips info may be null, while the string map is always passed.
        fun showFreeOrderTips(info: PassengerOrderTip.FreeOrderTipsInfo?, map: Map<String, String>)

        fun getFromType(): Int

        /**
         * 是否是灰度用户
         */
        fun isGrayUser(): Boolean

    }

}

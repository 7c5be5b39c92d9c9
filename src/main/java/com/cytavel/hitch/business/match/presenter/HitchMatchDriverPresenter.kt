/*
 * Defines the contract between the driver-side matching screen and its presenter. The presenter
 * exposes one entry point, getMatchPageData, whose parameters all have defaults, so a plain call
 * with no arguments means first page, not refreshing, not from a click, no retry callback, page
 * size 10 and scene 1. The nested View interface works in both directions: it holds render
 * callbacks the presenter can call, such as lists, route summary, empty states, discovery items
 * and notice dialogs. It also holds queries the presenter can use to read screen state back, such
 * as current entities, filter type, page, selected weeks and tags.
 */
package com.cytavel.hitch.business.match.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryInfo
import com.cytavel.hitch.business.main.common.model.entity.HitchDiscoveryItem
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchRecommendOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.MatchOrderShareCardEntity
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem

/**
 * 顺路拼车 司机
 */
interface HitchMatchDriverPresenter: BasePresenter{

    /**
     * 获取页面数据
     * @param isLoadMore 是否加载更多
     * @param isRefresh 是否刷新
     * @param retryCallback 重试的 callback
     * @param isFromClick 是否点击事件
     * @param pageSize 每页大小
     * @param scene 场景，默认为 1
     */
    fun getMatchPageData(isLoadMore: Boolean = false, isRefresh: Boolean = false, isFromClick: Boolean = false,retryCallback : (() -> Unit)?=null,pageSize: Int = 10,scene: Int = 1,specialRequestV1: Boolean = false)

    /**
     * 司机单独的
     */
    interface View: ErrorMessageView, LoadingView, MessageView, BaseView {
        /**
         * 设置页面数据
         * @param dataList
         * @param isLoadMore boolean 是否加载更多操作
         */
        fun showMatchList(dataList: ArrayList<HitchMatchDriverEntity>, isLoadMore: Boolean)

        /**
         * 设置路线汇总信息
         * @param startAddress String
         * @param endAddress String
         * @param date String
         * @param peopleCount Int
         */
        fun showRouteSummary(startAddress: String, endAddress: String, date:String, peopleCount:Int)

        /**
         * 设置替我抢的打开状态
         * @param type Int
         * @param hasOpen Boolean 是否已开启
         */
        fun updateOpenState(type: Int, hasOpen: Boolean)

        /**
         * 设置当前的刷新状态
         * @param type FreshType
         */
        fun setFreshType(type: Int)

        /**
         * 显示空View
         * @param isFilter Boolean
         * @param customDesc String? 自定义提示文案，可以是空值
         */
        fun showEmptyView(isFilter: Boolean, customDesc: String? = "")

        /**
         * 隐藏空View
         */
        fun hideEmptyView()

        /**
         * 显示提醒UI
         * @param tipStr String
         */
        fun showTips(tipStr: String)

        /**
         * 清除匹配列表
         */
        fun clearMatchList()

        /**
         * 完成刷新
         */
        fun finishRefresh()

        /**
         * 展示包裹详情
         */
        fun showPackageOrders(orderlist:List<PackageOrderInfo>?)

        // A read-back query: the list contents live on the view side, so a presenter reads them
        // from here instead of from this interface.
        fun getDataList(): List<HitchMatchDriverEntity>

        // The filter type is a bare Int, and this interface defines no fixed set of values for it.
        fun getCurrentFilterType(): Int

        // The return is nullable, so callers must handle null as well as an empty list.
        fun getMatchOrders(): List<DriverMatchOrderInfo>?

        fun onMatchCancelled()

        fun clearDiscovery()

        // Takes the flag and the passenger info separately, so the info object is non-null even
        // when discoveryNearby is false.
        fun showDiscoveryNearby(discoveryNearby: Boolean, passengers: HitchDiscoveryInfo)

        fun showWechatNotice(data: WechatNoticeItem?)

        fun dismissDialog()

        fun showDiscoveryList(itemList: ArrayList<HitchDiscoveryItem>, selectedItem: HitchDiscoveryItem)

        // errorInfo is nullable alongside isSuccess, so a success call can pass null for it.
        fun showWechatNoticeDialog(isSuccess: Boolean, errorInfo: WechatNoticeItem?)

        fun showLineCount(count: Int)

        fun noMoreData()

        // The start date, both addresses and tripDay may be null, while the three vehicle strings
        // must be non-null.
        fun showPublishRoute(startDate: String?, startAddress: HitchRouteAddr?, endAddress: HitchRouteAddr?, fromPub: Int, passengerType: Int, plateNumber: String, vehicleType: String, vehicleColor: String, tripDay: List<Int>?)

        fun showPassengerCount(waitingCount:Int)

        fun showAutoTakeButton(isShow: Boolean, isRemindAutoTakeOrder: Boolean)

        fun getSelectedWeeks(): List<String>

        // This overrides a supertype's declaration and keeps the one-argument form with no Intent.
        override fun setResult(resultCode: Int)

        // The Intent is nullable, so a result code can be set with no data attached.
        override fun setResult(resultCode: Int, data: Intent?)

        fun resetMatchState()

        fun updateOrderCount(count: Int)

        fun showShareCard(cardDetail: MatchOrderShareCardEntity)

        fun showAutoReceiveFollowDialog(item: WechatNoticeItem?)

        fun setRefreshing(refreshing: Boolean)

        fun showDriverEntities(bannerList: List<HitchMatchDriverEntity>)

        fun showEmptyMessage(hasDiscovery: Boolean, title: String)

        fun hideMatchLoading()

        fun updateTabIndex(index: Int)

        fun showEmptyState(isShowEmpty: Boolean)

        // The message may be null, separate from the visibility flag.
        fun needShowEmptyView(isVisible: Boolean, message: String?)

        fun refreshList()

        fun notifyDataChanged()

        // The name and parameter are used as they stand, so the meaning of selectedSize comes from
        // the implementing view.
        fun scrollToPosition2(selectedSize: Int)

        fun showRetryView()

        // This overloads showEmptyView(isFilter, customDesc). Because isFilter has no default, a
        // call to showEmptyView() with no arguments resolves only to this no-argument form.
        fun showEmptyView()

        fun getTagList(): List<String>

        fun getRecommendOrderList(): List<DriverMatchRecommendOrderInfo>

        fun resetPaging()

        fun closePage()

        fun showPermissionGuide()

        fun stopCountDown()

        // The current page comes from the view, which pairs with resetPaging and the isLoadMore
        // argument of getMatchPageData.
        fun getCurrentPage(): Int
    }
}

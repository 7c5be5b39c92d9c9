/*
 * Declares the contract for the security center order page. The view shows whether orders exist,
 * order tips, order items with a target index, and item counts. The presenter takes a business
 * type and passenger order and driver ids in init, stores order details, shares an order, loads
 * data, tips and driver info, and exposes driver page and certification info.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.securitycenter.model.entity.DriverCertInfo
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderItem
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterOrderTip
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.driver.entity.HitchDriverPageInfo

interface SecurityOrderPresenter : BasePresenter {

    interface View : LoadingView, ErrorMessageView {

        fun showHasOrders(hasOrders: Boolean)

        // 显示标题信息
        fun showOrderTips(tips: List<SecurityCenterOrderTip>?)
        /**
         * targetIndex tells the view which entry of the given list to focus.
         */
        fun showOrderItems(orderItems: List<SecurityCenterOrderItem>, targetIndex: Int)
        fun showItemCount(orderIndex: Int, type: Int, refreshed: Boolean)
    }

    /**
     * 加载订单详情
     */
    fun shareOrder(paxGuid: String)

    /**
     * 加载订单详情
     */
    fun setOrderDetails(passengerDetail: PassengerOrderDetail?, driverOrderDetail: DriverOrderDetail?, paxJourneyId: String?)

    /**
     * 加载订单数据
     */
    fun init(businessType: Int, paxOrderGuid: String, driverId: String)

    /**
     * A null return is possible, so callers must handle missing driver page info.
     */
    fun getDriverPageInfo(): HitchDriverPageInfo?

    fun getDriverCertInfo(): DriverCertInfo?

    fun openH5(h5Url: String?, needLogin: Boolean = false)

    /**
     * Redeclared without a body, so implementations must provide onResume.
     */
    override fun onResume()

    fun loadData()

    fun loadOrderTips()

    fun loadDriverInfo()

}

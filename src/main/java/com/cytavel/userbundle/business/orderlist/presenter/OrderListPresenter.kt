package com.cytavel.userbundle.business.orderlist.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.user.service.services.orderlist.OrderStatus
import com.cytavel.userbundle.business.orderlist.model.Order

/**
 * @Description: 行程列表 Presenter
 *
 */
interface OrderListPresenter : BasePresenter {

    /**
     * 页面展示前初始化
     * @param status 订单状态
     */
    fun initData(status: String = OrderStatus.ALL_ORDER.key)

    /**
     * 页面准备完毕后数据填充
     */
    fun onViewReady()

    /**
     * onResume()
     */
    fun onViewResume()

    /**
     * onDestroy()
     */
    fun onViewDestroy()

    /**
     * 订单Tab被选中
     */
    fun onTabSelected()

    /**
     * 行程列表点击操作入口
     */
    fun onOrderActionClick(order: Order, position: Int)

    /**
     * 行程列表点击操作入口
     */
    fun onOrderItemClick(order: Order, position: Int)

    /**
     * 下拉刷新
     */
    fun refresh()

    /**
     * 加载更多
     */
    fun loadMore()

    /**
     * 获取当前列表是什么状态
     *
     * @return 字符串
     */
    fun getCurrentStatus(): String

    /**
     * Callbacks the presenter drives on the screen. Paging has two separate switches:
     * setLoadMoreEnabled decides whether loading more may trigger, and setBottomLoading only shows
     * or hides the bottom indicator. initOrderList takes errorAtBottom and showEmptyView takes
     * msg, both defaulting to an empty string, so callers may omit either. Empty-state visibility
     * can be changed through showEmptyView, setEmptyViewVisible or hideEmptyView.
     */
    interface View : ErrorMessageView, LoadingView, MessageView {

        /**
         * 设置刷新状态
         * @param status 刷新状态 true--开始刷新 false--结束刷新
         */
        fun setRefreshing(status: Boolean)

        /**
         * 展示行程列表
         * @param orderList 展示的行程列表
         */
        fun showOrderList(orderList: List<Order>)

        /**
         * 首次加载列表
         */
        fun initOrderList(orderList: List<Order>, errorAtBottom: String = "")

        /**
         * 加载更多
         */
        @Deprecated("")
        fun appendOrderList(orderList: List<Order>)

        /**
         * 设置分页加载是否可用
         * @param enable true--可用 false--不可用
         */
        fun setLoadMoreEnabled(enable: Boolean)

        /**
         * 设置分页加载是否可见
         * @param visible true--可见 false--不可见
         */
        fun setBottomLoading(visible: Boolean)

        /**
         * 显示列表空Item
         */
        fun showEmptyView(msg: String = "")

        /**
         * 空视图隐藏或显示
         */
        fun setEmptyViewVisible(visible: Boolean)

        /**
         * 隐藏空 view
         */
        fun hideEmptyView()
    }
}

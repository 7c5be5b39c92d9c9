/*
 * Defines the contract between the screen that shows pooled trips to a driver and its presenter.
 * The presenter receives the page's intent, loads the data, and can reload it or replan the route.
 * The View combines the shared error, loading and message capabilities with callbacks that draw
 * the matched package, driver details, passenger positions, route points and error dialogs.
 * refreshPooling is a suspend function, so it can only be called from a coroutine or another
 * suspend function.
 */
package com.cytavel.hitch.business.order.details.presenter

import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.details.model.api.RoutePathList
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.map.PaxPoiEntity
import com.cytavel.hitch.business.model.match.model.api.PackageDriverInfo
import com.cytavel.hitch.business.model.match.model.api.PackageOrderInfo
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

interface DriverPoolingPresenter : BasePresenter {

    /** 读取页面入参（匹配单、拼友单、包车单）并开始加载 */
    fun setIntentData(intent: Intent)

    /** 按当前匹配单重新加载详情 */
    fun setPoolingEnabled(showLoading: Boolean)

    /** 按当前乘客队列重新规划拼单路线 */
    suspend fun refreshPooling()

    /**
     * Implementations must also provide every member of the four inherited view interfaces.
     */
    interface View : ErrorMessageView, LoadingView, MessageView, BaseView {

        /**
         * 展示单子的信息
         */
        fun showMatchedPackage(packageOrderInfo: PackageOrderInfo, packageDriverInfo: PackageDriverInfo, inMatchListIndex: Int)

        /**
         * 显示司机详情
         */
        fun showDriverDetail(detail: MatchDriverInfo)

        /**
         * 展示乘客位置
         */
        fun showPaxPositions(list: List<PaxPoiEntity>)

        /**
         * 展示路径点List
         */
        fun showRoutePath(pathList: RoutePathList)

        /**
         * 展示弹窗
         */
        fun showErrorDialog(commonAlert: ErrorDialogData, errorCode: Int?)
    }
}

package com.cytavel.hitch.business.securitycenter.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterColumn
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterLessons
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterSettings
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterTip
import com.cytavel.hitch.security.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.security.business.main.passenger.model.entity.PassengerProcessingInfo

/**
 * 安全中心主页面 Presenter
 */
interface SecurityMainPresenter : BasePresenter {

    interface View : LoadingView, ErrorMessageView {

        fun showResult(success: Boolean)

        // 显示安全课堂
        fun showLessons(lessons: SecurityCenterLessons?)

        // 显示安全专栏
        fun showColumn(column: SecurityCenterColumn?)

        // 显示标题信息
        fun showTitleTips(titleTip: List<SecurityCenterTip>?)

        // 显示开关
        fun showSettings(settings: SecurityCenterSettings?)

        // 处理中的订单（乘客）
        fun showPassengerProcessing(data: MutableList<PassengerProcessingInfo>)

        // 处理中的订单（车主）
        fun showDriverProcessing(data: MutableList<DriverProcessingInfo>)

        /**
         * Position is an index into the list the view currently shows.
         */
        fun scrollToPosition(position: Int)

    }

    /**
     * 加载信息
     */
    fun loadTips()

    /**
     * 加载开关信息
     */
    fun loadSettings()

    /**
     * 加载订单详情
     */
    fun loadProcessingInfo()

    fun loadLessons()

    /**
     * Switching the business type is expected to reload the per-type sections.
     */
    fun switchBusinessType(businessType: Int)
    /**
     * needLogin defaults to false when callers omit it, and an override cannot declare a different
     * default.
     */
    fun openH5(url: String?, needLogin: Boolean = false)

    fun openPassengerDriverDetail(paxGuid: String, driverGuid: String)

    /**
     * The host forwards activity results and lifecycle events through these methods, so an
     * implementation can react without holding the screen.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun onResume()

    fun onBack()

    fun onDestroy()

}

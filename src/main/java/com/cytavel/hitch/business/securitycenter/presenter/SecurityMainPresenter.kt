/*
 * Declares the contract for the security center main page. The view renders the section loaded by
 * each load method, such as tips, settings, columns, lessons and in-progress orders for passengers
 * and drivers, and shows a success or failure result. The presenter also handles tab switching,
 * opening H5 pages, navigation by passenger and driver ids, activity results and resume.
 */
package com.cytavel.hitch.business.securitycenter.presenter

import android.content.Intent

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterColumn
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterLessons
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterSettings
import com.cytavel.hitch.business.securitycenter.model.entity.SecurityCenterTip
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo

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
        fun showPassengerProcessing(data: List<PassengerProcessingInfo>)

        // 处理中的订单（车主）
        fun showDriverProcessing(data: List<DriverProcessingInfo>)

        /**
         * The position picks which displayed setting row to redraw, so the other rows stay as they
         * are.
         */
        fun refreshSettingItem(position: Int)

    }

    fun loadTips()

    fun loadSettings()

    fun loadColumns()

    fun loadLessons()

    fun selectTab(businessType: Int)
    /**
     * needLogin takes its default from this declaration, and overriding functions cannot change
     * it.
     */
    fun openH5(url: String?, needLogin: Boolean = false)

    fun openPage(paxGuid: String, driverGuid: String)

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    /**
     * Redeclared here without a body, so every implementation must supply its own onResume.
     */
    override fun onResume()

    fun loadData()

    fun loadDriverProcessing()

    fun loadPassengerProcessing()

}

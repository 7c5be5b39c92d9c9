/*
 * Contract for the driver home page's in-progress orders: the presenter loads the list and pushes
 * it to View.showProcessList.
 */
package com.cytavel.hitch.business.home.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.driver.model.entity.DriverProcessingInfo

/**
 * 首页进行中订单 司机端
 */
interface PlatformDriverProcessingPresenter:BasePresenter {

    fun refresh()

    fun loadProcessList()

    interface View {

        fun showProcessList(serverList:MutableList<DriverProcessingInfo>?)

    }

}

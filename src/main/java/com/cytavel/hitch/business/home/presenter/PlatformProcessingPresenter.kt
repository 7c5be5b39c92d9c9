/*
 * Contract for the passenger home page's in-progress orders, including the order tips that can
 * queue a homepage message.
 */
package com.cytavel.hitch.business.home.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingInfo

/**
 * 首页进行中订单 乘客端
 */
interface PlatformProcessingPresenter:BasePresenter {

    fun refresh()

    fun loadProcessList()

    fun loadOrderTips()

    interface View {

        fun showProcessList(serverList:MutableList<PassengerProcessingInfo>?)

    }

}

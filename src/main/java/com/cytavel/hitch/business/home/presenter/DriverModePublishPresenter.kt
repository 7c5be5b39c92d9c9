/*
 * Declares the driver publish screen contract: the presenter locates the current start address and
 * keeps it as a route address, and the view shows the address text plus a flag for the
 * city-not-open tip.
 */
package com.cytavel.hitch.business.home.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress

/**
 * 司机发单页面（定位当前位置）
 */
interface DriverModePublishPresenter :BasePresenter {
    interface View : ErrorMessageView {
        fun showStartAddrTxt(startAddr: String, isNotOpenTipShow: Boolean)
    }
    fun getRouteAddress():HitchRouteAddress?
    fun locateStartAddress()
}

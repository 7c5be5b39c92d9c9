/*
 * Declares the discovery tab contract: the presenter loads tab info for a tab type and journey
 * line, with or without the list, and the View receives a DriverMatchOrderList that may be null.
 */
package com.cytavel.hitch.business.home.presenter

import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList

interface PlatformDiscoveryPresenter : BasePresenter {
    interface View {
        fun showDiscoveryTabInfo(driverMatchOrderList: DriverMatchOrderList?)
    }

    /**
     * 获取 Tab 信息
     * @param tabType tab 编号
     */
    fun loadDiscoveryTabInfo(includeList: Boolean, tabType: String?, journeyLineId: String?)
}

/*
 * Declares the home page contract: the presenter loads config and data, selects tabs and
 * refreshes. Its View, which also has base, error-message and loading callbacks, renders tabs,
 * credit, title, banner, tip, location, notice and the empty and no-network states.
 */
package com.cytavel.hitch.business.home.presenter

import com.cytavel.bundlelibrary.business.presenter.common.BaseView
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.vehicle.configdata.model.entity.XTabInfo

interface HitchHomeMainNewPresenter : BasePresenter {

    /**
     * 加载主页面数据
     */
    fun loadData()

    /**
     * 选择某个tab
     */
    fun selectTab(index: Int)

    /**
     * 刷新页面数据
     */
    fun refresh()

    /**
     * 加载页面配置
     */
    fun loadConfig()


    interface View : BaseView, ErrorMessageView, LoadingView {

        fun showNoNetwork()
        // Selects a single tab by index, while showTabs rebuilds the whole tab set.
        fun showTab(index: Int)

        /**
         *  显示积分信息 [CreditHome]
         */
        fun showCredit(creditHome: CreditHome, isShow: Boolean)

        // The two flags, the tab info and the initially selected index arrive together in a single
        // call.
        fun showTabs(hasHitch: Boolean, newSmartHitch: Boolean, tabInfo: XTabInfo, selectedIndex: Int)

        fun showTitle(text: String?)

        fun showBanner()

        /**
         * 首页提示
         */
        fun showTip(text: String?)

        fun showEmptyView()

        /**
         * 首页位置信息提示
         */
        fun showLocation(locationTxt: String?, addrTxt: String?)

        fun showNotice(text: String?)
    }
}

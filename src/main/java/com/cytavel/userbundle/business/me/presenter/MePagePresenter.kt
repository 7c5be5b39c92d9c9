/*
 * Declares the contract between the me page and its presenter. The presenter side takes user
 * events, such as grid clicks and exposure or message and travel-data taps, along with load and
 * refresh requests. The nested View receives the results to render: grid lists, header functions,
 * the unread count, VIP, energy and recent-game data, backgrounds, and visibility switches.
 * Because View also extends ErrorMessageView and LoadingView, an implementer must handle error and
 * loading display as well.
 */
package com.cytavel.userbundle.business.me.presenter

import android.graphics.drawable.Drawable
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.userbundle.business.me.model.entity.GridInfo
import com.cytavel.userbundle.business.me.model.entity.HeaderFunctionInfo
import com.cytavel.userbundle.business.me.model.entity.MeMayiEnegyInfo
import com.cytavel.userbundle.business.me.model.entity.MeVipInfo
import com.cytavel.userbundle.business.menu.model.entity.MineInfo
import com.cytavel.userbundle.business.traveldata.model.entity.TravelDataEntranceInfo

/**
 * 我的页面Presenter接口，对外提供功能接口
 */
interface MePagePresenter : BasePresenter {


    // 导航位点击
    fun onGridItemSelected(gridInfo: GridInfo)
    fun onGridItemClicked(gridInfo: GridInfo)
    fun onMessageClick()
    // 上报曝光及相关入口
    fun onGridItemExposed(gridInfo: GridInfo)

    // 旅程数据入口点击
    fun onTravelDataClick()


    fun refreshAccountInfo()


    fun refreshData();

    fun loadMayiEnergy()

    fun loadRecentGame()

    /**
     * Takes an Int rather than a HeaderFunctionInfo, so a click carries a number and not the item
     * given to showHeaderFunctions.
     */
    fun onHeaderFunctionClick(funcinfo:Int)

    fun loadHeaderInfo();
    fun loadMainEntrance()
    fun loadVipRemindInfo()
    fun onPageVisible();

    interface View : ErrorMessageView, LoadingView {
        fun showEmptyState()
        fun showGridItems(list: List<GridInfo>)
        fun setMessageVisible(isShow:Boolean)
        fun setVipVisible(isShow: Boolean)
        fun showIconRes(resId:Int)
        fun showHeaderFunctions(list:List<HeaderFunctionInfo>)
        /**
         * The unread count and its display style are passed as two separate Ints.
         */
        fun showUnReadMessage(count: Int, style: Int)
        fun showVipDialog(vipRemindInfo: MeVipInfo?)
        fun showTravelDataEntrance(data:TravelDataEntranceInfo?)
        fun showMainEntrance(list:List<GridInfo>)
        fun showVipRemindInfo(vipRemindInfo: MeVipInfo?)
        fun showMineInfo(mineInfo: MineInfo?)
        fun showNickName(nickName:String?)
        fun showBackgroundImage(imageUrl:String)
        fun showBackground(img: Drawable)
        fun showRecentGames(list:List<GridInfo>)
        fun showMayiEnergy(mayiEnergy: MeMayiEnegyInfo?)
        fun setTravelVisible(isShow:Boolean)
        fun setEnergyVisible(isShow:Boolean)
        fun setRecentGameVisible(isShow:Boolean)
        /**
         * Accepts a nullable list, unlike showMainEntrance and showGridItems, so implementers must
         * handle null.
         */
        fun showScriptGrids(mainEntranceList: List<GridInfo>?)
    }
}

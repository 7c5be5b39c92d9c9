/*
 * Declares two contracts: presenter commands a screen can invoke, and a nested View that the
 * presenter calls back. The presenter side takes journey data through setData and exposes commands
 * for pickup, navigation, cancellation, blame, platform join, awards and multi-stage tasks. The
 * View side mixes queries the presenter can read, such as route paths, selected indexes and the
 * peer status list, with display callbacks. Several View methods treat null as "hide" or "no
 * callback", so implementations on both sides must accept those nulls.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverAfterPeerResponse
import com.cytavel.hitch.business.model.details.model.api.DriverFeeReason
import com.cytavel.hitch.business.model.details.model.api.RoutePathInfo
import com.cytavel.hitch.business.model.details.model.entity.CarPoolGuide
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.driver.HitchDSLResponse
import com.cytavel.hitch.business.model.model.entity.AwardResult
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.business.model.model.entity.MultiTask
import com.cytavel.hitch.business.model.model.entity.MultiTaskResult
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.vehicle.ui.magicbanner.model.DslData
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo

import java.util.ArrayList
import java.util.HashMap

/**
 * scene defaults to 1 and confirm to false, so Kotlin callers may omit them. Overriding functions
 * cannot redeclare default values, so every implementation inherits these defaults.
 */
interface HitchDriverOrderDetailAfterPresenter : BasePresenter {
    /**
     * 接到乘客
     */
    fun afterPeer(scene: Int = 1)

    /**
     * 导航
     */
    fun mapNavigation(scene: Int = 1)

    /**
     * 前往上车点
     */
    fun goStartPlace(confirm: Boolean = false, peerStatus: Int? = null)

    /**
     * This is exposed as a property, so each implementation must supply a getter or a backing
     * field. Being a HashMap, the returned map can be changed by any caller that reads it.
     */
    val newUbtBaseParams: HashMap<String, String>

    fun addToBlack()

    fun arriveStartPlace(hitchRouteAddr: HitchRouteAddr)

    fun blamePassenger()

    fun cancelApplyPlatformJoin()

    fun cancelBlamePassenger()

    /**
     * cancelRouterUrl is nullable, so implementations must decide what to do when no URL is given.
     */
    fun cancelOrder(cancelRouterUrl: String?)

    fun checkExpenses()

    fun checkShouldShowAudioRecordDialog()

    fun driverArriveDest()

    fun getAwardResult()

    fun getCarPoolGuide()

    fun getCommonRules(scene: Int)

    fun getCommunicateGuide()

    fun getDriverBlamePre()

    fun getDriverRecoverInfo()

    fun getMultiTask()

    fun getRemindPaxOnTheWay()

    fun getReminder()

    /**
     * The interface puts no range on score; any bounds are up to the implementation.
     */
    fun gotoEvaluate(score: Int)

    fun modifyPeerStatus(status: Int)

    fun openSafetyCenter()

    fun payBlameFee()

    fun preCancelOrder()

    fun readEvaluate()

    /**
     * pax and driverDetail may be null, but poolPaxArray may not. An empty list is still allowed
     * by the type.
     */
    fun setData(pax: DriverPaxJourney?, poolPaxArray: ArrayList<DriverPaxJourney>, driverDetail: DriverOrderDetail?)

    fun showApplyPlatformJoin()

    fun showApplyPlatformJoinNew()

    fun showApplyPlatformJoinReConfirm()

    fun showPlatformJoinContent()

    fun showVerifyPlatformJoin()

    /**
     * View.updateRemindCount takes the same kind of index and, by its KDoc, refreshes after the
     * index-th award is taken.
     */
    fun takeAward(awardId: String, index: Int)

    /**
     * The list itself is non-null, but its elements are nullable, so implementations must skip or
     * handle null entries.
     */
    fun takeMultiTask(taskList: List<MultiTask?>)

    /**
     * View.showPeerStatusChange(index, received) reports the receive state of the index-th stage,
     * matching the index passed here.
     */
    fun takeMultiTaskAward(taskGuid: String, stageNo: Int, index: Int)

    /**
     * An implementation must also satisfy MessageView, ErrorMessageView and LoadingView.
     * refreshOrder's success callback defaults to null and may itself receive a null
     * DriverOrderDetail.
     */
    interface View : MessageView, ErrorMessageView, LoadingView {
        /**
         * 获取乘客行程轨迹
         */
        fun getRoutePathInfos(): List<RoutePathInfo>

        /**
         * 导航途经点类型，按行程轨迹顺序
         */
        fun getSelectedIndexes(): MutableList<Int?>

        /**
         * 刷新行程
         */
        fun refreshOrder(
            success: ((data: DriverOrderDetail?) -> Unit)? = null,
        )

        /**
         * 显示提示
         */
        fun showTips2(tips: String)

        // Takes no arguments and returns nothing. Unlike showPeerStatusChange, it carries no index
        // or flag.
        fun updatePeerStatus()

        /**
         * 显示接驾提示信息
         */
        fun showGuide(guide: String)

        /**
         * 获取接驾途中需要更新的状态
         */
        fun getPeerStatusList(): List<Int>

        /**
         * 显示拼趟引导
         */
        fun showPoolGuide(show: Boolean, guideData: CarPoolGuide? = null)

        /**
         * 设置是否是拼货
         * */
        fun setPoolGuideContent(poolGoods: Boolean)

        /**
         * 打开订单会话
         * @param driverOrderGuid String
         * @param paxOrderGuid String
         */
        fun openOrderChat(driverOrderGuid: String, paxOrderGuid: String)

        /** Calls the passenger of the journey shown. */
        fun callPassenger()

        /**
         * 显示接驾后导航结果
         * @param data HitchDriverAfterPeerResponse
         */
        fun showAfterPeerResult(data: HitchDriverAfterPeerResponse)

        /**
         * 显示行程路线为空的弹窗
         * @return Unit
         */
        fun showEmptyRoute()

        /**
         * 关闭弹窗
         */
        fun dismissPopup()

        /**
         * 刷新公告
         * */
        fun showCarPoolNotice()

        /**
         * 显示订单提示警告
         */
        fun showDriverOrderAlert()

        /**
         * 显示费用原因弹框
         */
        fun showDriverFeeTips(reasons: List<DriverFeeReason>?, mainTitle: String?, subTitle: String?)

        /**
         * 显示上车点确认弹框
         */
        fun showStartPlaceConfirm(data: String, confirm: Boolean, peerStatus: Int?)

        /**
         * 显示魔法Banner
         */
        fun showMagicBanner(magicBannerInfo: MagicBannerInfo, status: Int, bgColor: String)

        /**
         * 显示Dsl Banner
         */
        fun showDslBanner(dslUrl: String?, dslData: HashMap<String, Any?>?)

        /**
         * 显示微信通知
         */
        fun showWechatNotice(wechatNoticeItem: WechatNoticeItem)

        /**
         * 显示高速路提示
         */
        fun showHighwayFeeNotify(data: DriverPaxJourney.HighwayFeeNotifyData?, ubtCase: String)

        /**
         * 显示DslDialog
         */
        fun showDslDialog(dslUrl: String?, dslData: DslData?)

        /**
         * 保存Dsl Status 缓存信息
         */
        fun saveDslResponse(data: HitchDSLResponse?, spKey: String)

        /**
         * 显示Dsl Content
         */
        fun showDslContent(dslUrl: String?, dslData: HashMap<String, Any?>?)

        /**
         * 显示行程奖励，null 时隐藏
         */
        fun showAwardResult(awardResult: AwardResult?)

        /**
         * 领取第 index 个奖励后刷新
         */
        fun updateRemindCount(index: Int)

        /**
         * 显示多阶任务，null 时隐藏
         */
        fun showMultiTaskResult(multiTaskResult: MultiTaskResult?)

        /**
         * 领取任务成功后显示任务状态与有效期
         */
        fun showConfirmDialog(taskStatus: String, startDate: String, expireDate: String)

        /**
         * 第 index 阶奖励领取状态变化
         */
        fun showPeerStatusChange(index: Int, received: Boolean)
    }
}

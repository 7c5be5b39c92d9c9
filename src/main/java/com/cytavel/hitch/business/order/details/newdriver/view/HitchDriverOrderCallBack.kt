/*
 * Declares callback contracts only, with no behavior of their own: an order-details view for a
 * driver calls these methods on whichever host implements them, passing user actions outward
 * instead of handling them itself. A nested base interface holds the actions every variant shares,
 * and four nested interfaces extend it. Each of the four adds its own methods, so an implementer
 * of any one must also supply the whole base set. Results flow back only through return values and
 * lambda parameters. Examples are the nullable Boolean from the page-click check and the string
 * maps that the doc comments tie to UbT tracking fields.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.hitch.business.model.details.model.entity.ComplainStatus
import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.details.model.entity.RecommendPoolOrder

import java.util.HashMap

/**
 * The outer interface declares no members and serves only as a namespace, so the nested types are
 * named as HitchDriverOrderCallBack.HitchBaseDriverOrderCallBack and so on. Defaults declared here
 * stay in force for callers, and Kotlin forbids an override from restating them. For example,
 * gotoEvaluate() sends score 0, and preCallPhoneReq() sends false. choosePoolOrder's callback
 * defaults to null, so implementers must allow for it being absent. A class implementing both the
 * pre-click and the menu interface gets two clickBreakPromise overloads, one with no arguments and
 * one taking a nullable order id, and must implement both.
 */
interface HitchDriverOrderCallBack {

    /**
     * base回调
     */
    interface HitchBaseDriverOrderCallBack {

        /**
         * 展开或收起View
         * @param expand 是否展开View
         */
        fun expandView(expand: Boolean)

        /**
         * 客服对话
         */
        fun onlineService()

        /**
         * 智能客服电话
         */
        fun customerService()

        /**
         * 语音电话
         */
        fun callPassenger()

        /**
         * 已打电话
         */
        fun callPassengerUbt()

        /**
         * 联系服务
         */
        fun contactServiceDetail()

        /**
         * 司机投诉
         */
        fun driverComplain()

        /**
         * 司机投诉新
         */
        fun driverComplainNew(complain: ComplainStatus?, complainType: Int, paxJourneyId: String)

        /**
         * IM组件回调
         */
        fun driverIM()

        /**
         * 点击安心服务
         */
        fun clickSafeCenter()

        /**
         * 超时顺风车确认弹框
         */
        fun orderOutTimeWarnDialog()

        /**
         * 点击页面时弹框
         */
        fun blockFragmentClickEvent(mIsNeedDialog: Boolean): Boolean?

        /**
         * 唤起导航
         */
        fun mapNavigation()

        /**
         *  点击导航
         */
        fun clickNavigation()

        /**
         * 居中的Image
         */
        fun clickCurMap()

        /**
         * 点击同行人
         */
        fun clickPeer(status: Int)
    }

    /**
     * 预点击回调
     */
    interface HitchDriverOrderDetailPreCallBack : HitchBaseDriverOrderCallBack {

        /**
         * 点击主按钮
         */
        fun clickMainBtn()

        /**
         * 点击确认订单
         */
        fun clickConfirmOrder()

        /**
         * 点击破诺
         */
        fun clickBreakPromise()

        /**
         * 展示协商弹框
         */
        fun showDiscussFareDialog()

        /**
         * 协商费用提示
         */
        fun showDiscussFareGuide(show: Boolean)

        /**
         * 展示拼车单详情弹框
         */
        fun showPoolOrderDetailDialog(info: RecommendPoolOrder?)

        /**
         * 匹配状态跳转账单
         */
        fun matchStatusJumpExpenses()

        /**
         * 预电话回调
         */
        fun preCallPhoneReq(mIsClickButton: Boolean = false)

        /**
         * 点击订单须知
         */
        fun preClickPoolGuide()

        /**
         * 接拼车单
         * info 拼车单数据
         * callback 接单成功后的回调
         */
        fun choosePoolOrder(info: RecommendPoolOrder?, callback: (() -> Unit)? = null)

        /**
         * 预点击拼车单曝光UbT
         */
        fun exposeUbtRecommendPoolOrder(
            rank: Int,
            info: RecommendPoolOrder
        )

        /**
         *  预点击拼车单点击UbT
         */
        fun clickUbtRecommendPoolOrder(
            rank: Int,
            clickType: String,
            info: RecommendPoolOrder

        )

        /**
         * 获取预点击拼车单UbT的额外字段
         */
        fun getUbtBatchReceivePoolOrder(info: RecommendPoolOrder): HashMap<String, String>
    }

    /**
     * 拼车详情回调
     */
    interface HitchDriverPoolingPreViewCallBack : HitchBaseDriverOrderCallBack {

        /**
         * 上滑
         */
        fun ubtSlideUp()

        /**
         * 确认订单
         */
        fun clickPoolingConfirmOrder(needCheckPhone: Boolean)

        /**
         * 点击导航
         */
        fun clickPoolingNavigation()

        /**
         * IM 组建对话
         */
        fun poolingDriverIM(paxJourneyId: String)

        /**
         * 点击价格明细
         */
        fun clickPriceDetail()

        /**
         * 点击增值服务详情
         */
        fun clickValueAddedDetail(type: Int, guid: String)

        /**
         * 曝光增值服务详情
         */
        fun ubtExposeValueAdded(type: Int, guid: String)

        /**
         * 获取地图点击权限 ubt业务参数
         */
        fun getLocalPermissionUbtParams(): HashMap<String, String>

        /**
         * 透明度和主按钮联动
         * @param alpha 主按钮 透明度动画
         */
        fun setBackIconRotation(
            alpha: Float,
            callback: () -> Unit
        )

        /**
         * 透明度和主按钮联动
         * @param visible 公开评价背景框
         */
        fun setShadowBackground(
            visible: Boolean,
            color: Int,
            callback: () -> Unit
        )

        /**
         * 公开评价ubt
         */
        fun ubtClickPublicReview()

        /**
         * 官方订单点击公开评价 曝光 ubt
         */
        fun ubtExposePublicReview()

    }

    /**
     * MENU 通用回调
     */
    interface HitchDriverOrderDetailCallBack : HitchBaseDriverOrderCallBack {

        /**
         * 司机开启定位权限
         */
        fun showAlwaysLocationDialog()

        /**
         * 设置后台位置信息
         */
        fun showBackgroundLocationDialog()

        /**
         * 出发结果
         */
        fun goStartPlace()

        /**
         * 重新拉取订单信息
         */
        fun exRefreshOrder()

        /**
         * 去出发地
         */
        fun goOrArriveStart()

        /**
         * 出发验证
         */
        fun arriveStart()

        /**
         * 送达验证
         */
        fun arriveDest()

        /**
         * 取消订单
         */
        fun cancelOrder()

        /**
         * 查看账单
         */
        fun checkExpenses()

        /**
         * 去评价
         */
        fun gotoEvaluate(score: Int = 0)

        /**
         * 查看评价
         */
        fun readEvaluate()

        /**
         * 查看车主界面
         */
        fun clickFreeOrder(paxJourney: DriverPaxJourney)

        /**
         * 拼单主单界面
         */
        fun clickFirstPoolPax(poolPax: DriverPaxJourney)

        /**
         * 拼单次单界面
         */
        fun clickSecondPoolPax(poolPax: DriverPaxJourney)

        /**
         * 领取奖励
         */
        fun takeAward(awardId: String, index: Int)

        /**
         * 接听选择的准乘客
         */
        fun receiveSelectedPax(matchInfo: MatchDriverInfo? = null)

        /**
         * 查看未接单
         */
        fun checkMissCallList()

        /**
         * 破诺
         */
        fun clickBreakPromise(paxOrderGuid: String?)

        /**
         * 费用描述
         */
        fun showCancelFeeDescriptionDialog(cancelFeeInfo: DriverPaxJourney.CancelFeeInfo?)

        /**
         * 高速费提醒banner
         */
        fun clickHighwayFeeBanner(clickType: String)

        /**
         * 提醒乘客
         * @param needPushMsgType 需要推送的消息类型
         */
        fun clickRemindPassenger(needPushMsgType: String?, block: () -> Unit)

        /**
         * 提醒乘客弹框
         * @param needPushMsgType 需要推送的消息类型
         */
        fun clickRemindPassengerPopup(needPushMsgType: String?, block: () -> Unit)

        /**
         * 点击须知
         */
        fun clickPoolGuide()
    }

    /**
     * 取消回调
     */
    interface HitchDriverOrderCancelCallBack : HitchBaseDriverOrderCallBack {

        /**
         * 打开H5页面
         */
        fun openH5(url: String?)

        /**
         * 重新发单
         */
        fun reCreateOrder()

        /**
         * 取消订单，阅读规则
         */
        fun readCancelRule()

        /**
         * 取消订单，去进行责任金审核
         */
        fun doBlame()

        /**
         * 取消订单，支付责任金
         */
        fun payBlameFee()

        /**
         * 取消订单，取消责任判定
         */
        fun cancelBlame()

        /**
         * 申请加入平台方
         */
        fun applyPlatformJoin()

        /**
         * 申请加入平台方-新
         */
        fun applyPlatformJoinNew()

        /**
         * 再次确认申请平台方
         */
        fun applyPlatformJoinReconfirm()

        /**
         * 点击投诉
         */
        fun clickComplain()

        /**
         * 取消申请平台方
         */
        fun cancelPlatformJoin()

        /**
         * 提交资料审核
         */
        fun verifyPlatformJoin()


        /**
         * 拉黑
         */
        fun addToBlackList()

        /**
         * 报警
         */
        fun callPolice()

        /**
         * 切换hitchDriver Tab
         */
        fun openHitchDriverTab()

        /**
         * 申请平台方须知
         */
        fun platformJoinContent()

        /**
         * 获取投诉卡片状态
         */
        fun getComplainStatus()

    }
}

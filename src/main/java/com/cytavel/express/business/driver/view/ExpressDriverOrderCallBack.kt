/*
 * Declares the actions that the driver order views report to their host, with one method per tap.
 * They cover cancelling, complaints, navigation, calls, chat, prepayment, pooled passengers,
 * insurance and cargo pickup confirmation. A view holds an implementer and calls these methods;
 * the interface keeps no state and needs no call order.
 */
package com.cytavel.express.business.driver.view

import com.cytavel.hitch.business.model.details.model.entity.DriverPaxJourney
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo

/**
 * Default arguments such as mIsPreOrder = false, matchInfo = null and amount = null apply at the
 * call site through this interface, so callers may leave those values out; implementations cannot
 * redeclare them.
 */
interface ExpressDriverOrderCallBack {
    /**
     * 取消订单
     */
    fun clickCancelOrder()

    /**
     * 打电话给平台客服
     */
    fun clickCustomerService()

    /**
     * 司机申诉
     */
    fun clickDriverComplain()

    /**
     * 司机申诉取消
     */
    fun expressAppealCancelBlame()

    /**
     * 考核查看道具购买
     */
    fun clickCheckExpenses()

    /**
     * 考核提交道具购买
     */
    fun clickMatchStatusJumpExpenses()

    /**
     * 点击导航
     */
    fun clickNavigation(mIsPreOrder: Boolean = false)

    /**
     * 確認訂單
     */
    fun clickConfirmOrder()

    /**
     * 点击地图
     */
    fun clickCurMap()

    /**
     * 接单打电话给乘客和司机
     */
    fun callPrePhone()

    /**
     * 选中预约单
     * matchInfo
     */
    fun receiveSelectedPax(matchInfo: MatchDriverInfo? = null)

    /**
     * 确认出发
     */
    fun clickArriveStart()

    /**
     * 到达目的地
     */
    fun clickArriveDest()

    /**
     * 点击拼单前引导弹窗立即查看
     */
    fun ClickPrePoolGuide()

    /**
     * 点击订单中拼单引导弹窗立即查看
     */
    fun clickPoolGuide()

    /**
     * It takes no arguments, so the implementer must pick the chat target from its own state.
     */
    fun clickDriverIM()

    /**
     * 车上面对面预付费
     */
    fun expressPrePaymentOrder(type: Int, passengerOrderId: String, amount: Int? = null)

    /**
     * 确认送达
     */
    fun clickConfirmArriveDest()

    /**
     * 补录前费用说明
     */
    fun clickPreCheckExpense()

    /**
     * 乘客卡片
     * 呼叫
     */
    fun clickCallPassenger()

    /**
     * 联系发货人
     */
    fun clickContactSender()

    /**
     * 呼叫收货人
     */
    fun clickCallReceiver()

    /**
     * 联系收货人
     */
    fun clickContactReceiver()
    
    /**
     * 点击保险
     */
    fun clickInsurance()


    /**
     * @param poolPax
     */
    fun clickFirstPoolPax(poolPax: DriverPaxJourney)

    /**
     * @param poolPax
     */
    fun clickSecondPoolPax(poolPax: DriverPaxJourney)

    /**
     * 貨物信息 確認接單
     * */
    fun clickDriverConfirmGetOnCar()
}

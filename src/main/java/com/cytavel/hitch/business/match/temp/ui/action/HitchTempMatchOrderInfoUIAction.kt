/*
 * Defines the closed set of intents for the temporary match order screen, each implementing
 * UIAction so a single handler can branch over them by type. Intents without a payload are
 * singleton objects, while the rest are data classes carrying what the handler needs. Those
 * payloads range from a journey id and a load-more flag to Context, dialog and loading callback
 * references for the auto take order and order trusteeship flows. Holding one of those actions
 * keeps its Context and dialog reachable.
 */
package com.cytavel.hitch.business.match.temp.ui.action

import android.content.Context
import com.cytavel.hitch.business.model.details.model.entity.MatchDriverInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderList
import com.cytavel.hitch.business.model.model.entity.AutoReceiveCondition
import com.cytavel.hitch.business.model.model.entity.OrderTrusteeshipCondition
import com.cytavel.hitch.business.publish.view.AutoTakeOrderDialog
import com.cytavel.hitch.business.publish.view.OrderTrusteeshipDialog
import com.cytavel.mvi.core.UIAction

/**
 * Being sealed, adding a subclass makes any when expression over this type fail to compile until
 * the new case is handled.
 */
sealed class HitchTempMatchOrderInfoUIAction : UIAction {

    /**
     * 初始化view
     */
    data class InitDataAction(val journeyId: String, val publishFlag: Boolean) :
        HitchTempMatchOrderInfoUIAction()

    /**
     * 加载未读消息数
     */
    object LoadUnReadCountAction : HitchTempMatchOrderInfoUIAction()

    /**
     * 请求订单信息
     */
    data class RequestOrderInfoAction(val isLoadMore: Boolean) :
        HitchTempMatchOrderInfoUIAction()

    /**
     * Both payloads are nullable, so a handler must cope with either or both being absent.
     * Equality compares both fields.
     */
    data class DispatchDataAction(val matchDriverInfo: MatchDriverInfo?, val driverMatchOrderList: DriverMatchOrderList?)
        : HitchTempMatchOrderInfoUIAction()

    /**
     * Carries display values only, and passengerNumber is a plain Int with no range check at this
     * point.
     */
    data class SetOrderInfoStateAction(val startAddr: String, val endAddr: String, val date: String, val passengerNumber: Int)
        : HitchTempMatchOrderInfoUIAction()

    /**
     * lineCount is passed through unchecked, so zero or negative values reach the handler as they
     * are.
     */
    data class SetRouteSelectStateAction(val lineCount: Int)
        : HitchTempMatchOrderInfoUIAction()

    /**
     * An object, so each dispatch reuses the same instance and equality is identity.
     */
    object ClearPassiveReceiveAction : HitchTempMatchOrderInfoUIAction()
    object ClickImCenterAction : HitchTempMatchOrderInfoUIAction()

    /**
     * This action and the two tracking actions at the end share the same nullable menuCategory
     * field but are distinct types, so the handler tells them apart by class rather than by value.
     */
    data class MenuPublicAction(val menuCategory: Int?) : HitchTempMatchOrderInfoUIAction()

    /**
     * 打开自动接单
     */
    data class OpenAutoTakeOrderAction(
        val context: Context,
        val condition: AutoReceiveCondition,
        val dialog: AutoTakeOrderDialog,
        val callback: AutoTakeOrderDialog.LoadingStatusCallback
    ) : HitchTempMatchOrderInfoUIAction()

    /**
     * 修改自动接单
     */
    data class ModifyAutoTakeOrderAction(
        val context: Context,
        val condition: AutoReceiveCondition,
        val dialog: AutoTakeOrderDialog,
        val callback: AutoTakeOrderDialog.LoadingStatusCallback
    ) : HitchTempMatchOrderInfoUIAction()

    /**
     * 关闭自动接单
     */
    data class CloseAutoTakeOrderAction(
        val condition: AutoReceiveCondition,
        val dialog: AutoTakeOrderDialog,
        val callback: AutoTakeOrderDialog.LoadingStatusCallback
    ) : HitchTempMatchOrderInfoUIAction()

    /**
     * 刷新自动接单详情
     */
    data class RefreshAutoTakeOrderDetailAction(
        val hasSetAutoTake: Boolean,
    ) : HitchTempMatchOrderInfoUIAction()

    /**
     * 弹窗打开自动接单
     */
    data class OpenAutoTakeOrderForYiQingAction(
        val context: Context
    ) : HitchTempMatchOrderInfoUIAction()

    /**
     * 打开订单托管
     */
    data class OpenOrderTrusteeshipAction(
        val context: Context,
        val condition: OrderTrusteeshipCondition,
        val dialog: OrderTrusteeshipDialog,
        val callback: OrderTrusteeshipDialog.LoadingStatusCallback
    ) : HitchTempMatchOrderInfoUIAction()

    /**
     * 修改订单托管
     */
    data class ModifyOrderTrusteeshipAction(
        val context: Context,
        val condition: OrderTrusteeshipCondition,
        val dialog: OrderTrusteeshipDialog,
        val callback: OrderTrusteeshipDialog.LoadingStatusCallback,
    ) : HitchTempMatchOrderInfoUIAction()

    /**
     * 关闭订单托管
     */
    data class CloseOrderTrusteeshipAction(
        val dialog: OrderTrusteeshipDialog,
        val callback: OrderTrusteeshipDialog.LoadingStatusCallback,
    ) : HitchTempMatchOrderInfoUIAction()

    /**
     * Carries no payload, so any state it depends on must already be held by the handler.
     */
    object ShowRouteSelectGuideAction : HitchTempMatchOrderInfoUIAction()

    /** 地址栏展开/收起 */
    object AddressExpandChangeAction : HitchTempMatchOrderInfoUIAction()

    /** 点击返回, pageSource: the page the list was opened from */
    data class ClickReturnBtnAction(val pageSource: String) : HitchTempMatchOrderInfoUIAction()

    /** 订单操作项点击埋点 */
    data class OrderOperateItemClickTrackAction(val menuCategory: Int?) : HitchTempMatchOrderInfoUIAction()

    /** 更多弹窗菜单项点击埋点 */
    data class MorePopupItemClickTrackAction(val menuCategory: Int?) : HitchTempMatchOrderInfoUIAction()

}

/*
 * Declares the closed set of actions that the passenger common-route editing screen can send into
 * an MVI pipeline as UIAction values. Events with no data are singleton objects. Edits that carry
 * a value, such as a name, an option item, passenger counts or a start time, are data classes.
 * This lets a handler match every action in one when expression and compare payloads by value.
 */
package com.cytavel.hitch.business.route.passenger.edit.ui.action

import com.cytavel.hitch.business.route.passenger.edit.ui.state.HitchCommonRouteFlowItem
import com.cytavel.mvi.core.UIAction

/**
 * Being sealed, its subtypes are fixed at compile time, so a when expression over it that lacks a
 * branch for a newly added action no longer compiles.
 */
sealed class HitchPaxEditCommonRouteUIAction : UIAction {

    /**
     * 常用路线名称改变
     */
    data class PaxCRRouteNameModifyAction(val name: String) : HitchPaxEditCommonRouteUIAction()

    /**
     * 起点地址点击
     */
    object PaxCRStartAddressClickAction : HitchPaxEditCommonRouteUIAction()

    /**
     * 终点地址点击
     */
    object PaxCREndAddressClickAction : HitchPaxEditCommonRouteUIAction()

    /**
     * 出行日期选项更新
     */
    data class PaxCRTravelDayItemModifyAction(val item: HitchCommonRouteFlowItem) : HitchPaxEditCommonRouteUIAction()

    /**
     * 路线类型选项更新
     */
    data class PaxCROrderTypeItemModifyAction(val item: HitchCommonRouteFlowItem) : HitchPaxEditCommonRouteUIAction()

    /**
     * 路费类型选项更新
     */
    data class PaxCROtherFeeItemModifyAction(val item: HitchCommonRouteFlowItem) : HitchPaxEditCommonRouteUIAction()

    /**
     * 修改人数点击
     */
    object PaxCRPaxCountClickAction : HitchPaxEditCommonRouteUIAction()

    /**
     * 修改出发时间点击
     */
    object PaxCRStartTimeClickAction : HitchPaxEditCommonRouteUIAction()

    /**
     * 人数修改完毕
     */
    data class PaxCRPaxCountChangeAction(
        val adult: Int,
        val children: Int,
        val youngChildren: Int
    ) : HitchPaxEditCommonRouteUIAction()

    /**
     * 出发时间修改完毕
     */
    data class PaxCRPaxStartTimeChangeAction(
        val startTime: String,
        val waitTime: Int
    ) : HitchPaxEditCommonRouteUIAction()

    /**
     * 初始状态Action
     */
    object PaxCRInitAction : HitchPaxEditCommonRouteUIAction()

    /**
     * 提交数据
     */
    object PaxCRSubmitAction: HitchPaxEditCommonRouteUIAction()

    /**
     * 删除常用路线
     */
    object PaxCRDeleteAction: HitchPaxEditCommonRouteUIAction()

    /**
     * This and LifecyclePause carry no data, and as objects each has a single shared instance, so
     * matching by type or by identity gives the same result.
     */
    object LifecycleResume: HitchPaxEditCommonRouteUIAction()

    object LifecyclePause: HitchPaxEditCommonRouteUIAction()

    /**
     * The Ubt objects from here to the end carry no fields, so each one only marks which click or
     * exposure took place.
     */
    object PaxSystemNotifyExposeUbtAction: HitchPaxEditCommonRouteUIAction()

    object PaxRouteNameClickUbtAction: HitchPaxEditCommonRouteUIAction()

    object PaxStartTimeCloseClickUbtAction: HitchPaxEditCommonRouteUIAction()

    object PaxDeleteCancelClickUbtAction: HitchPaxEditCommonRouteUIAction()

    object PaxDeleteClickUbtAction: HitchPaxEditCommonRouteUIAction()

    object PaxPeopleCountCloseClickUbtAction: HitchPaxEditCommonRouteUIAction()

    object PaxSystemNotifyClickUbtAction: HitchPaxEditCommonRouteUIAction()

    object PaxFollowWXConfirmClickUbtAction: HitchPaxEditCommonRouteUIAction()

    object PaxFollowWXCloseClickUbtAction: HitchPaxEditCommonRouteUIAction()

}

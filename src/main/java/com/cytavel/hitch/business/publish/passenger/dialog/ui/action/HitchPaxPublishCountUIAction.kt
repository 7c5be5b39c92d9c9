/*
 * Sealed UI actions for the passenger count dialog, carrying count changes and the state of
 * calling a car for someone else.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.action

import com.cytavel.mvi.core.UIAction

sealed class HitchPaxPublishCountUIAction : UIAction {

    /**
     * 更新乘客数量
     */
    data class PaxCountUpdate(val paxType: Int, val count: Int): HitchPaxPublishCountUIAction()

    /**
     * 是否替人呼叫
     */
    data class IsAgentCall(val isAgentCall: Boolean): HitchPaxPublishCountUIAction()

    /**
     * 改变替人呼叫开关，更新号码输入框状态
     */
    data class UpdateAgentCallPhoneNum(val checkedCallCarForOther: Boolean,
                                       val callCarForOtherTelephoneNumber: String,
                                       val errorMsgCallCarFoOther: String,
                                       val errorCodeCallCarForOther: Int): HitchPaxPublishCountUIAction()

}

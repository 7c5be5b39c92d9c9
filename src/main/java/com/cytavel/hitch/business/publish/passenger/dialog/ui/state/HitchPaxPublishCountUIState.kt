/*
 * Holds the immutable screen state for choosing the passenger count: the count options, the switch
 * for calling a car for someone else with its phone input and the error message and code returned
 * for that request, and the confirm button.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

import com.cytavel.mvi.core.UIState

/**
 * isAgentCallSwitchOpen is the only property without a default, so every construction must pass
 * it, while the rest start from preset labels and empty values.
 */
data class HitchPaxPublishCountUIState(
    val title: String = "请选择乘车人数",                    // 标题
    val subTitle: String = "若有儿童同行，需记入乘车人数",      // 标题提示
    val paxCountList: List<PaxPublishChoosePaxCountItemState> = emptyList(),    // 人数列表
    val isCanAgentCall: Boolean = true,     // 是否可代人叫车
    val isAgentCallSwitchOpen: Boolean,      // 代出叫车是否打开
    val agentString: String = "帮他人叫车",
    val paxPhoneString: String = "",        // 待出行人手机号输入
    val errorMsgCallCarForOther: String = "",       // 代出行接口返回错误信息
    val errorCodeCallCarForOther: Int = 0,         // 代出行接口返回错误码
    val buttonTitle: String = "确认出行人数",           // 确认出行人数
    val buttonAshOrNot: Boolean = false
) : UIState {

    // agentString is not part of the hash
    override fun hashCode(): Int {
        // Folds the fields in declaration order with a multiplier of 31 and skips agentString, so
        // states that differ only in that label share a hash while the generated equals still
        // tells them apart.
        var result = title.hashCode()
        result = result * 31 + subTitle.hashCode()
        result = result * 31 + paxCountList.hashCode()
        result = result * 31 + isCanAgentCall.hashCode()
        result = result * 31 + isAgentCallSwitchOpen.hashCode()
        result = result * 31 + paxPhoneString.hashCode()
        result = result * 31 + errorMsgCallCarForOther.hashCode()
        // The Int error code is added as it is, since an Int's hash is its own value.
        result = result * 31 + errorCodeCallCarForOther
        result = result * 31 + buttonTitle.hashCode()
        result = result * 31 + buttonAshOrNot.hashCode()
        return result
    }
}

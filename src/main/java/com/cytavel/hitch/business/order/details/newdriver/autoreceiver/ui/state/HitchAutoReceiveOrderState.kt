/*
 * Combines the whole auto-receive settings page into one UIState: the bottom area, the ordered
 * list of setting rows, the tip area, an optional tipId and an initSuccess flag. Jackson builds it
 * through the no-argument constructor and ignores unknown JSON properties.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 用于表示一键听单页面的整体状态
 * @property bottomState 底部功能区的状态
 * @property rowStates 自动接单设置页面的具体设置子项的状态列表
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchAutoReceiveOrderState(
    // 底部功能区
    val bottomState: HitchARBottomState,
    // 表单设置子项状态列表
    val rowStates: List<HitchARState>,
    // 提示功能区
    val tipEntity: HitchARBottomTipState = HitchARBottomTipState(),

    val tipId : Int? = null ,

    val initSuccess: Boolean = true
) : UIState, Serializable {

    /**
     * 用于jackson实例化
     */
    constructor() : this(HitchARBottomState(), listOf(), HitchARBottomTipState())

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Requires the exact same runtime class, so a subclass instance never equals this one. A
        // null other also fails here, because null?.javaClass is null.
        if (javaClass != other?.javaClass) return false

        other as HitchAutoReceiveOrderState

        if (bottomState != other.bottomState) return false
        // List equality checks each row in order, so the same rows in a different order make the
        // states unequal.
        if (rowStates != other.rowStates) return false
        if (tipEntity != other.tipEntity) return false
        if (tipId != other.tipId) return false
        return initSuccess == other.initSuccess
    }

    override fun hashCode(): Int {
        var result = bottomState.hashCode()
        result = 31 * result + rowStates.hashCode()
        result = 31 * result + tipEntity.hashCode()
        // A null tipId adds 0 to the hash, so null and 0 hash alike even though equals tells them
        // apart.
        result = 31 * result + (tipId ?: 0)
        result = 31 * result + initSuccess.hashCode()
        return result
    }
}

/*
 * Declares every action the driver banned component can send: singleton objects for the actions
 * with no data, and one data class that carries a parameter map.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.action

import com.cytavel.mvi.core.UIAction

/**
 * Because the class is sealed, a when over these actions can be exhaustive without an else branch.
 */
sealed class HitchDriverBannedUIAction : UIAction {

    /**
     * 初始化封禁组件信息
     */
    object InitBanned : HitchDriverBannedUIAction()

    /**
     * Banned Sub Title 点击
     */
    object BannedSubTitleClick : HitchDriverBannedUIAction()

    /**
     * Dsl 点击
     */
    data class DslClick(val params: Map<String, Any>) : HitchDriverBannedUIAction()

    /**
     * Banned BS Expand
     */
    object BannedBottomSheetExpanded : HitchDriverBannedUIAction()

    /**
     * 隐藏封禁
     */
    object HideBanned : HitchDriverBannedUIAction()
}

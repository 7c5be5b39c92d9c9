/*
 * Lists the intents the temporary match main screen can send as UIAction values; intents without
 * payload are singleton objects, the rest data classes.
 */
package com.cytavel.hitch.business.match.temp.ui.action

import com.cytavel.mvi.core.UIAction

/**
 * Being sealed, a when over these subclasses can be exhaustive.
 */
sealed class HitchTempMatchMainUIAction : UIAction {

    /**
     * 展示公告信息弹框
     */
    object ShowNoticeDialogAction : HitchTempMatchMainUIAction()

    /**
     * 记录弹窗展示状态
     */
    data class SetHasDialogShowingAction(val mHasDialogShowing: Boolean) : HitchTempMatchMainUIAction()

    /**
     * 拦截器
     */
    object BlockAction : HitchTempMatchMainUIAction()

    /**
     * UBT 埋点
     */
    data class UbtPageAction(
        val pageIn: Boolean,
        val dataSize: Int,
    ) : HitchTempMatchMainUIAction()

}

/*
 * Sealed set of UI actions the bargaining dialog sends. Because the class is sealed, a when over
 * these actions can be exhaustive.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.action

import com.cytavel.mvi.core.UIAction

sealed class HitchPaxPublishBargainingUIAction : UIAction {

    /**
     * 关闭
     */
    object CloseAction: HitchPaxPublishBargainingUIAction()

    /**
     * 页面回到前台
     */
    object OnResumeAction: HitchPaxPublishBargainingUIAction()

    /**
     * 开启追踪滑动的价格
     */
    data class StartTrackBargainingPriceAction(val progress: Int): HitchPaxPublishBargainingUIAction()

    /**
     * 停止追踪滑动的价格
     */
    data class StopTrackBargainingPriceAction(val progress: Int): HitchPaxPublishBargainingUIAction()

    /**
     * 提交
     */
    object SubmitAction: HitchPaxPublishBargainingUIAction()
}

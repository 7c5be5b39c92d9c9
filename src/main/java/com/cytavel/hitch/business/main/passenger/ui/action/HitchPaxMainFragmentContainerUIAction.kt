/*
 * Lists the actions the passenger home container sends to its view model: initial load, fetching
 * the picture URL, and lifecycle resume and pause.
 */
package com.cytavel.hitch.business.main.passenger.ui.action

import com.cytavel.mvi.core.UIAction

/**
 * 乘客首页vm层点击事件
 */
sealed class HitchPaxMainFragmentContainerUIAction: UIAction {

    object Init: HitchPaxMainFragmentContainerUIAction()

    object GetPictureUrl: HitchPaxMainFragmentContainerUIAction()

    object LifecycleResume: HitchPaxMainFragmentContainerUIAction()

    object LifecyclePause: HitchPaxMainFragmentContainerUIAction()
}

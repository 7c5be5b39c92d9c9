package com.cytavel.hitch.homepage.msg.ui.action

import com.cytavel.mvi.core.UIAction

sealed class HitchHomeMsgUIAction : UIAction {
    object InitAction : HitchHomeMsgUIAction()
    object LifecycleResume : HitchHomeMsgUIAction()
    object LifecyclePause : HitchHomeMsgUIAction()
    data class TabSelectedRefresh(val index: Int) : HitchHomeMsgUIAction()
    object ClickUnReadClearAction : HitchHomeMsgUIAction()
}

package com.cytavel.hitch.business.order.details.dialog.blacklist.ui.action

import com.cytavel.mvi.core.UIAction

/**
 * Describe:用户行为相关的 Action
 */
sealed class HitchAddBlackListUIAction : UIAction {
    /**
     * 加入黑名单
     */
    object AddBlackUIAction : HitchAddBlackListUIAction()

}

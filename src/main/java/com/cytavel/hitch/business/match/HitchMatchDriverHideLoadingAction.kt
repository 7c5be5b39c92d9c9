package com.cytavel.hitch.business.match

/**
 * 隐藏loading框
 */
internal class HitchMatchDriverHideLoadingAction(
    private val activity: HitchMatchDriverActivity
) : () -> Unit {
    /**
     * Clearing activity.popupWindow is the whole effect of this action.
     */
    override fun invoke() {
        activity.popupWindow = null
    }
}

/*
 * Action form of hiding the loading popup, which can be called repeatedly.
 */
package com.cytavel.hitch.business.match

/**
 * 隐藏loading框
 */
internal class HitchMatchDriverHideLoadingAction(
    private val activity: HitchMatchDriverActivity
) : () -> Unit {
    /**
     * Dismisses and clears activity.popupWindow.
     */
    override fun invoke() {
        activity.popupWindow?.dismiss()
        // Nulling the field makes a second call skip dismiss.
        activity.popupWindow = null
    }
}

/*
 * Toggles auto-taking from a button click: it stops auto-taking when it is on, otherwise asks the
 * presenter to show the auto-taking order dialog.
 */
package com.cytavel.hitch.business.match

class AutoTakingBtnClickAction(private val activity: HitchMatchDriverActivity) : () -> Unit {
    override fun invoke() {
        if (activity.isAutoTakingOn) {
            activity.stopAutoTaking()
        } else {
            activity.presenter.showAutoTakingOrderDialog()
        }
    }
}

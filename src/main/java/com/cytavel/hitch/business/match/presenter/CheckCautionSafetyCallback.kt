/*
 * Adapts the presenter's sound-record config check into a no-argument function, so invoking it
 * runs that check for the held caution dialog.
 */
package com.cytavel.hitch.business.match.presenter

import com.cytavel.hitch.business.match.dialog.HitchCautionSafetyDialog

internal class CheckCautionSafetyCallback(private val presenter: HitchMatchDriverPresenterImpl,
                                          private val cautionDialog: HitchCautionSafetyDialog) : () -> Unit {
    override fun invoke() {
        presenter.checkSoundRecordConfig(cautionDialog)
    }
}

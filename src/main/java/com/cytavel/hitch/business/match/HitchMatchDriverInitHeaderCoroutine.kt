/*
 * Builds the header through initNewTypeView(true) when the presenter reports multi-type mode, else
 * through initView(true).
 */
package com.cytavel.hitch.business.match

internal class HitchMatchDriverInitHeaderCoroutine(
    private val activity: HitchMatchDriverActivity
) {
    suspend operator fun invoke() {
        if (activity.presenter.isOpenMultiType()) {
            activity.initNewTypeView(true)
        } else {
            activity.initView(true)
        }
    }
}

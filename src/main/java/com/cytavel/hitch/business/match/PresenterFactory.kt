/*
 * Creates the match presenter, passing the activity as both constructor arguments, and builds a
 * new presenter instance on each invocation.
 */
package com.cytavel.hitch.business.match

import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl

/**
 * @see HitchMatchDriverActivity.presenter
 */
internal class PresenterFactory(private val activity: HitchMatchDriverActivity)
    : () -> HitchMatchDriverPresenterImpl {
    override fun invoke(): HitchMatchDriverPresenterImpl {
        return HitchMatchDriverPresenterImpl(activity, activity)
    }

}

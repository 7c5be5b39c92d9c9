/*
 * Suspending step that reports arrival at the fragment's loaded start address, or hides loading
 * when no address loads.
 */
package com.cytavel.hitch.business.order.details.newdriver

class ArriveStartAction(private val fragment: HitchDriverOrderDetailAfterFragment) {

    suspend fun run()
    {
        fragment.loadStartAddr()?.let {
            fragment.presenter.arriveStartPlace(it)
        } ?: fragment.hideLoading()
    }

}

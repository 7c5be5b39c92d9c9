/*
 * Suspending step that hands success handling after arriving at the start to the fragment.
 */
package com.cytavel.hitch.business.order.details.newdriver

class ArriveStartSuccessAction(private val fragment: HitchDriverOrderDetailAfterFragment) {

    suspend fun run()
    {
        fragment.handleArriveStartSuccess()
    }

}

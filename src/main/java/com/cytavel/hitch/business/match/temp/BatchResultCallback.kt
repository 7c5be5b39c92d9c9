/*
 * Function object that forwards each batch result, null included, to the card's handleBatchResult
 * along with the journey id fixed at construction.
 */
package com.cytavel.hitch.business.match.temp

import com.cytavel.hitch.business.match.utils.DriverOrderInvalidBatchHandler

internal class BatchResultCallback(
    val card: HitchTempMatchOrderListCard,
    val journeyId: String
) : (DriverOrderInvalidBatchHandler.BatchResult?) -> Unit {
    override fun invoke(result: DriverOrderInvalidBatchHandler.BatchResult?) {
        card.handleBatchResult(journeyId, result)
    }
}

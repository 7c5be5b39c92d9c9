/*
 * Declares a suspending hook that submits a review choice through a callback taking the choice id.
 */
package com.cytavel.vehicle.ui.publicreview

import com.cytavel.networking.http.core.HiResponse

/**
 * @desc : 操作评价信息
 */
interface OptReviewInfo {

    suspend fun onOptReviewInfo(optReviewInfoCallback: (choiceId: Int) -> HiResponse<Any>): HiResponse<Any>
}

/*
 * Logs the chosen public review answer, then closes its dialog after a short pause.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.order.details.pool.dialog.HitchDriverPoolAfterPublicReviewDialog
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import kotlinx.coroutines.delay

internal suspend fun submitPublicReviewAnswer(
    ubtParam: HashMap<String, String>,
    selectIndex: Int,
    publicReviewDialog: HitchDriverPoolAfterPublicReviewDialog
) {
    // This writes into the caller's map, so the answer_problem entry stays in ubtParam for any
    // later tracking.
    ubtParam["answer_problem"] = selectIndex.toString()
    HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_ORDER_PACKAGE_QUESTION_CLICK, ubtParam)
    // Suspends for one second before dismissing. If the calling coroutine is cancelled during this
    // wait, the dialog stays open.
    delay(1000L)
    publicReviewDialog.dismissAllowingStateLoss()
}

/*
 * Retry callback that adds one attempt to the activity's retryTimes, then retries the match list
 * with one fewer remaining; for example, count 3 retries with 2.
 */
package com.cytavel.hitch.business.match

/**
 * @see HitchMatchDriverActivity.retryMatchList
 */
internal class RetryMatchListAction(
    private val activity: HitchMatchDriverActivity,
    private val count: Int
) : () -> Unit {
    override fun invoke() {
        activity.retryTimes = activity.retryTimes + 1
        activity.retryMatchList(count - 1)

    }

}

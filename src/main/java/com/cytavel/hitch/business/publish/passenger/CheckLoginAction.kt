/*
 * Wraps the activity's doCheckLogin as a suspending function; the scope argument is not used, and
 * the activity's Boolean result is returned as is.
 */
package com.cytavel.hitch.business.publish.passenger

import kotlinx.coroutines.CoroutineScope

internal class CheckLoginAction(private val activity: HitchPublishPaxActivity) :
    suspend (CoroutineScope) -> Boolean {
    override suspend operator fun invoke(scope: CoroutineScope) = activity.doCheckLogin()
}

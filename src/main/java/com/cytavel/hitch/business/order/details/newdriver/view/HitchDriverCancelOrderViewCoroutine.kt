/*
 * Extension on HitchDriverCancelOrderView that builds a new CoroutineSupport on every call, by
 * invoking a lambda at once.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

fun HitchDriverCancelOrderView.mHitchBehaviorPeekHeightCoroutine() = {
    CoroutineSupport()
}.invoke()

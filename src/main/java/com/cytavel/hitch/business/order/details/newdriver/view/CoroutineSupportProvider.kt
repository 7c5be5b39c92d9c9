/*
 * Function object that builds a new CoroutineSupport on each invoke call.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import com.cytavel.bundlelibrary.coroutine.CoroutineSupport

internal object CoroutineSupportProvider : () -> CoroutineSupport {
    override fun invoke(): CoroutineSupport {
        return CoroutineSupport()
    }
}

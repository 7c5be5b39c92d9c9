/*
 * Returns a fresh Handler, bound to the calling thread's looper.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.os.Handler

internal object HandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler()
    }
}

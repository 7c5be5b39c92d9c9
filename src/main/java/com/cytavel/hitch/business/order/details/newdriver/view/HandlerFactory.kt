/*
 * Each call returns a new Handler bound to the calling thread's Looper.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

import android.os.Handler

object HandlerFactory : () -> Handler {
    override fun invoke() = Handler()
}

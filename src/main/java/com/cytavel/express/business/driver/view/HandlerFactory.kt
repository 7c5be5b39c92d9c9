/*
 * Builds a Handler bound to the calling thread's Looper, which that thread must have.
 */
package com.cytavel.express.business.driver.view

import android.os.Handler

internal object HandlerFactory : ()-> Handler {
    override fun invoke(): Handler {
        return Handler()
    }
}

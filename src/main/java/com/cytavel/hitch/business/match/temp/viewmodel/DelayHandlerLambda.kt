/*
 * Creates a new Handler bound to the calling thread's looper on each invocation.
 */
package com.cytavel.hitch.business.match.temp.viewmodel

import android.os.Handler

internal object DelayHandlerLambda : () -> Handler {
    override fun invoke(): Handler = Handler()
}

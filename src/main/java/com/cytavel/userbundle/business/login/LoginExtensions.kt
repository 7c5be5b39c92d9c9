package com.cytavel.userbundle.business.login

import android.content.Context
import com.cytavel.bundlelibrary.util.actBaseLogin
import com.cytavel.bundlelibrary.util.isLoggedIn

/**
 * Runs [block] at once for a logged-in user; otherwise starts the login and runs [block] once it
 * succeeds, or [onLoginFailed] when it is cancelled or fails.
 */
fun Context.requireLogin(onLoginFailed: () -> Unit = {}, block: () -> Unit) {
    if (isLoggedIn()) {
        block()
    } else {
        actBaseLogin(this, onLoginFailed, block)
    }
}

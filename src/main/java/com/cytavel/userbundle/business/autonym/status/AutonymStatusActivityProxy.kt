package com.cytavel.userbundle.business.autonym.status

import android.app.Activity
import android.os.Bundle

/**
 * The /user/autonymStatus route's entry: opens the real-name status page with the route's extras and closes.
 */
class AutonymStatusActivityProxy : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AutonymStatusActivity.start(this, intent.extras)
        finish()
    }
}

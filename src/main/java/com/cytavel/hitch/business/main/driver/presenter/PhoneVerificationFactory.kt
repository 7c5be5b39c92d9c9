/*
 * A no-argument function that builds a fresh PhoneVerification from the captured context on every
 * invoke.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import com.cytavel.hitch.business.phone.PhoneVerification

internal class PhoneVerificationFactory(private val context: Context) : () -> PhoneVerification {
    override fun invoke(): PhoneVerification {
        return PhoneVerification(context)
    }
}

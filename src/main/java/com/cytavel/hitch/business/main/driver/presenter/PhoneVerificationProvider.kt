/*
 * Acts as a no-argument function that builds a new PhoneVerification from the captured context on
 * each call.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context

import com.cytavel.hitch.business.phone.PhoneVerification

private class PhoneVerificationProvider(private val context: Context) :
    (() -> PhoneVerification) {
    override fun invoke(): PhoneVerification {
        return PhoneVerification(context)
    }
}

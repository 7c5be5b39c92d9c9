/*
 * A factory that builds a new PhoneVerification on every call, using the stored context, which may
 * be null.
 */
package com.cytavel.hitch.business.publish.presenter

import android.content.Context

import com.cytavel.hitch.business.phone.PhoneVerification

internal class PhoneVerificationProvider(private val context: Context?) :
    Function0<PhoneVerification> {
    override fun invoke(): PhoneVerification {
        return PhoneVerification(context)
    }
}

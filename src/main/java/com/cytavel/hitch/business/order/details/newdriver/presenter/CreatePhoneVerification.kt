/*
 * Builds a PhoneVerification for the given context with its source type set to 2.
 */
package com.cytavel.hitch.business.order.details.newdriver.presenter

import android.content.Context
import com.cytavel.hitch.business.phone.PhoneVerification

private fun createPhoneVerification(context: Context): PhoneVerification? {
    return PhoneVerification(context).setSourceType(2)
}

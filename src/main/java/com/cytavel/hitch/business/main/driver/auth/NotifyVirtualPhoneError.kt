/*
 * Shows the hitch_virtual_phone_error string as a toast through the given fragment's context.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hellobikeatlas.R

fun notifyVirtualPhoneError(fragment: HitchDriverAuthSuccessFragmentV1) {
    fragment.context.showToast(fragment.getString(R.string.hitch_virtual_phone_error))
}

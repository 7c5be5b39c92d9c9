/*
 * Shows the virtual-phone error string resource as a toast through the fragment.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.hellobikeatlas.R

internal class VirtualPhoneErrorToast(private val fragment: HitchDriverAuthSuccessFragmentV2) {

    fun run() {
        fragment.toastMessage(fragment.getString(R.string.hitch_virtual_phone_error))
    }

}

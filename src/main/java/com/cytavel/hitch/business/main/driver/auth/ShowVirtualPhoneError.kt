/*
 * Shows the response message as a toast, falling back to the hitch_virtual_phone_error string only
 * when the message is null.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.HiResponse

internal fun HitchDriverAuthSuccessFragmentV1.showVirtualPhoneError(response: HiResponse<String>) {
    context.showToast(
        response.msg
            ?: getString(R.string.hitch_virtual_phone_error)
    )
}

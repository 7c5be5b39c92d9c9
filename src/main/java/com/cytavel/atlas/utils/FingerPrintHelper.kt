package com.cytavel.atlas.utils

import android.content.Context
import com.cytavel.devicefingerprint.DeviceFingerprint

/**
 * The device fingerprint that goes with the UBT events: withheld (null) until the user has agreed
 * to the privacy terms where consent is required.
 */
object FingerPrintHelper {

    @JvmStatic
    fun getFingerprint(context: Context): String? {
        if (UserConfigUtils.isConsentRequired(context) && !PrivacyUtils.isPrivacyAgreed(context)) {
            return null
        }
        return DeviceFingerprint.getFingerprint(context).fingerprint
    }
}

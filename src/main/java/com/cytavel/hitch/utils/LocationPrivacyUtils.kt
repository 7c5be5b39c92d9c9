package com.cytavel.hitch.utils

import android.content.Context
import com.cytavel.publicbundle.sp.SPHandle

/**
 * Whether the user has agreed to the home page's location privacy notice. Kept in the same
 * "platform_permission" store that the home page uses for its permission prompts.
 */
private const val LOCATION_PRIVACY_SP = "platform_permission"
private const val LOCATION_PRIVACY_AGREED_KEY = "hitch_location_privacy_agreed"

fun isLocationPrivacyAgreed(context: Context?): Boolean {
    if (context == null) return false
    return SPHandle.getInstance(context, LOCATION_PRIVACY_SP).getBoolean(LOCATION_PRIVACY_AGREED_KEY, false)
}

fun setLocationPrivacyAgreed(context: Context?, agreed: Boolean) {
    if (context == null) return
    SPHandle.getInstance(context, LOCATION_PRIVACY_SP).putBoolean(LOCATION_PRIVACY_AGREED_KEY, agreed)
}

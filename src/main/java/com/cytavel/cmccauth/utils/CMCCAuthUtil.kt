/*
 * Asks the AuthnHelper SDK which network operator is active and maps its operatortype value to a
 * platform label.
 */
package com.cytavel.cmccauth.utils

import android.content.Context

import com.cmic.sso.sdk.auth.AuthnHelper

class CMCCAuthUtil {
    companion object {
        @JvmStatic
        fun getPlatformType(
            context: Context
        ): String? {
            var platformType: String? = null
            var operatorType: String? = null
            // The also block stores the value it reads so the when below can test it. An empty
            // value skips the mapping and returns null.
            if (AuthnHelper.getInstance(context.applicationContext).getNetworkType(context)
                    .optString("operatortype").also { operatorType = it }.isNotEmpty()) {
                when (operatorType) {
                    "1" -> platformType = ""
                    "2" -> platformType = ""
                    "3" -> platformType = ""
                }
            }
            return platformType
        }

        @JvmStatic
        fun getQuickLoginPlatformType(context: Context): String? {
            var platformType: String? = null
            var operatorType: String? = null
            if (AuthnHelper.getInstance(context.applicationContext).getNetworkType(context)
                    .optString("operatortype").also { operatorType = it }.isNotEmpty()) {
                // Only types 1, 2 and 3 are mapped here, and 2 and 3 both give "MOBTECH". Any
                // other non-empty value leaves the result null.
                when (operatorType) {
                    "1" -> platformType = ""
                    "2" -> platformType = "MOBTECH"
                    "3" -> platformType = "MOBTECH"
                }
            }
            return platformType
        }

    }
}

/*
 * Maps the device's SIM operator code to one of three internal codes, then turns that code into
 * the strings each quick-login caller expects. Every public method calls getPlatformCode again, so
 * each call queries TelephonyManager afresh. An unknown operator, a missing SIM or any thrown
 * error gives null or an empty string.
 */
package com.cytavel.mobtechauth.utils

import android.content.Context
import android.telephony.TelephonyManager

/**
 * 运营商
 */
class MobTechAuthUtil {

    companion object {

        private const val OPERATOR_CODE_CMCC = "1"
        private const val OPERATOR_CODE_CUCC = "2"
        private const val OPERATOR_CODE_CTCC = "3"

        /**
         * Matches simOperator exactly against fixed lists. A null operator becomes an empty string
         * and falls through to null, and any Throwable, such as a failed service cast, also
         * returns null.
         */
        private fun getPlatformCode(context: Context): String? {
            return try {
                val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                val simOperator = telephonyManager.simOperator ?: ""
                when (simOperator) {
                    in listOf("46001", "46006", "46009") -> {
                        //联通
                        OPERATOR_CODE_CUCC
                    }
                    in listOf("46000", "46002", "46004", "46007") -> {
                        //移动
                        OPERATOR_CODE_CMCC
                    }
                    in listOf("46003", "46005", "46011") -> {
                        //电信
                        OPERATOR_CODE_CTCC
                    }
                    else -> null
                }
            } catch (e: Throwable) {
                null
            }
        }

        @JvmStatic
        fun getPlatformType(context: Context): String? {
            return when (getPlatformCode(context)) {
                OPERATOR_CODE_CMCC -> "CM"
                OPERATOR_CODE_CTCC -> "CT"
                OPERATOR_CODE_CUCC -> "CU"
                else -> null
            }
        }

        /**
         * Unlike its siblings, this returns an empty string rather than null when the operator is
         * not recognised.
         */
        @JvmStatic
        fun getQuickLoginPlatformOperatorType(context: Context): String {
            return when (getPlatformCode(context)) {
                OPERATOR_CODE_CMCC -> "CMCC"
                OPERATOR_CODE_CTCC -> "CTCC"
                OPERATOR_CODE_CUCC -> "CUCC"
                else -> ""
            }
        }

        /**
         * Only the CMCC code selects the CMCC SDK; the other two recognised codes both select
         * MOBTECH, so a code of "3" returns MOBTECH.
         */
        @JvmStatic
        fun getQuickLoginPlatformSdkType(context: Context): String? {
            return when (getPlatformCode(context)) {
                OPERATOR_CODE_CMCC -> "CMCC"
                OPERATOR_CODE_CTCC -> "MOBTECH"
                OPERATOR_CODE_CUCC -> "MOBTECH"
                else -> null
            }
        }

    }

}

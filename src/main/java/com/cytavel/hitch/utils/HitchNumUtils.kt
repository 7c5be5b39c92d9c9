/*
 * Lenient number helpers that fall back to 0 or plain text instead of throwing.
 */
package com.cytavel.hitch.utils

import com.cytavel.publicbundle.logger.Logger

import java.text.DecimalFormat

object HitchNumUtils {

    fun parseIntOrZero(value: String?): Int {
        if (value.isNullOrEmpty()){
            return 0
        }
        return try {
            // Any parse failure, such as 12a, 3.5 or a value beyond Int range, returns 0.
            value.toInt()
        } catch (e: Exception) {
            Logger.debug(e.message)
            0
        }
    }

    fun formatDecimal(num: Double, digit: Int = 6): String {
        // Zero returns 0.0 whatever digit is; with digit 0 or less the pattern rounds to a whole
        // number.
        if (num == 0.0){
            return "0.0"
        }

        return try {
            // Exactly `digit` decimals with no leading zero: with six, 0.5 gives ".500000" and 1.5 gives
            // "1.500000".
            val pattern = if (digit > 0) "#." + "0".repeat(digit) else "#"
            val df = DecimalFormat(pattern)
            df.format(num)
        } catch (e: Exception) {
            num.toString()
        }
    }
}

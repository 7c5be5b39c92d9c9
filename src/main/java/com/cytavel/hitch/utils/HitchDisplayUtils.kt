/*
 * Formats nullable numbers to at most one decimal place for display, returning an empty string for
 * null and "0" when the one-decimal value is zero.
 */
package com.cytavel.hitch.utils

import java.math.BigDecimal

object HitchDisplayUtils {

    fun formatTruncated(d: Double?): String {
        if (null == d) {
            return ""
        }
        // ROUND_DOWN truncates toward zero, so 2.98 gives "2.9", 3.04 gives "3" and -0.05 gives
        // "0".
        return if (BigDecimal.valueOf(d).setScale(1, BigDecimal.ROUND_DOWN).toDouble() == 0.0) "0"
        else BigDecimal.valueOf(d).setScale(1, BigDecimal.ROUND_DOWN).stripTrailingZeros().toPlainString()
    }

    /**
     * 整数除以1000后保留一位小数（截断）
     */
    fun formatKilometers(integer: Int?): String {
        if (null == integer) {
            return ""
        }
        // Metres to kilometres, truncated: 1999 gives 1.999, shown as "1.9".
        return formatTruncated(integer / 1000.toDouble())
    }

    fun formatRounded(d: Double?): String {
        if (null == d) {
            return ""
        }
        // HALF_UP rounds instead, so 2.95 gives "3" and 0.04 gives "0".
        return if (BigDecimal.valueOf(d).setScale(1, BigDecimal.ROUND_HALF_UP).toDouble() == 0.0) "0"
        else BigDecimal.valueOf(d).setScale(1, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString()
    }

}

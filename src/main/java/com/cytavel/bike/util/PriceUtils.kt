/*
 * Turns prices given as Double, Float, nullable numbers or numeric strings into display text with
 * at most two decimals by default, and marks a price string as struck through. The formatters
 * never throw: null input and any exception both yield an empty string, so callers cannot tell
 * them apart. The rule variants take any MessageFormat pattern, such as ONE_DECIMAL_FORMAT.
 */
package com.cytavel.bike.util

import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.MessageFormat

object PriceUtils {
    /**
     * Optional digits drop trailing zeros, so 2.50 prints "2.5" and 3.0 prints "3".
     */
    private const val PATTERN = "#.##"
    /**
     * The pattern has no grouping, so 1234.5 prints "1234.5" and not "1,234.5".
     */
    const val TWO_DECIMAL_FORMAT = "{0,number,#.##}"
    const val ONE_DECIMAL_FORMAT = "{0,number,#.#}"
    fun formatPrice(number: Double) : String {
        return try {
            MessageFormat.format(TWO_DECIMAL_FORMAT, number)
        }catch (e: Exception){
            ""
        }
    }

    /**
     * A one-argument Double call resolves to the overload above, so this one runs only when a mode
     * is passed; for 0.125, HALF_EVEN gives "0.12" and HALF_UP gives "0.13".
     */
    fun formatPrice(number: Double,
                    mode: RoundingMode = RoundingMode.HALF_EVEN) : String {
        return try {
            DecimalFormat(PATTERN).apply {
                this.roundingMode = mode
            }.format(number)
        }catch (e: Exception){
            ""
        }
    }

    fun formatPrice(number: Float): String {
        return try {
            // Widening keeps float error, but rounding hides it: 0.1f becomes 0.10000000149 and
            // prints "0.1".
            MessageFormat.format(TWO_DECIMAL_FORMAT, number.toDouble())
        }catch (e: Exception){
            ""
        }
    }

    /**
     * 提供格式化规则，默认两位小数
     */
    fun formatNullablePriceWithRule(
            number: Double?, ruleType: String = TWO_DECIMAL_FORMAT) : String {
        return if (number == null) {
            ""
        } else {
            try {
                // ruleType must reference argument 0; a malformed pattern throws and gives "".
                MessageFormat.format(ruleType, number.toDouble())
            } catch (e: Exception) {
                ""
            }
        }
    }

    fun formatNullableFloatPriceWithRule(
            number: Float?, ruleType: String = TWO_DECIMAL_FORMAT): String {
        return if (number == null) {
            ""
        } else {
            try {
                MessageFormat.format(ruleType, number.toDouble())
            } catch (e: Exception) {
                ""
            }
        }
    }
    fun formatPrice(price: String) : String {
        return try {
            MessageFormat.format(TWO_DECIMAL_FORMAT, price.toDouble())
        }catch (e: Exception){
            ""
        }
    }

    fun formatStringPriceWithRule(
            number: String?, ruleType: String = TWO_DECIMAL_FORMAT) : String {
        return if (number == null) {
            ""
        } else {
            try {
                MessageFormat.format(ruleType, number.toDouble())
            } catch (e: Exception) {
                ""
            }
        }
    }

    fun strikethroughPrice(price: String): SpannableString {
        return try {
            val spannable = SpannableString(price)
            // The span covers the whole text; on any exception the catch returns the text without
            // strikethrough.
            spannable.setSpan(StrikethroughSpan(), 0, spannable.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spannable
        } catch (ex: java.lang.Exception) {
            val spannable = SpannableString(price)
            return spannable
        }

    }
}

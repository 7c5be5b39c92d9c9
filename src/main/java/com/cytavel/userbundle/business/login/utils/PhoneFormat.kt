package com.cytavel.userbundle.business.login.utils

/** checkPhoneFormat's codes: the number may be used, is empty, or is not a mainland mobile number. */
const val PHONE_FORMAT_OK = 0
const val PHONE_FORMAT_EMPTY = 1
const val PHONE_FORMAT_INVALID = 2

/**
 * Checks a typed phone number (spaces allowed): 11 digits starting with 1. Returns the code and
 * the number without spaces.
 */
fun checkPhoneFormat(phone: String?): Pair<Int, String> {
    val digits = phone?.replace(" ", "") ?: ""
    val code = when {
        digits.isEmpty() -> PHONE_FORMAT_EMPTY
        digits.length == 11 && digits[0] == '1' && digits.all { it.isDigit() } -> PHONE_FORMAT_OK
        else -> PHONE_FORMAT_INVALID
    }
    return Pair(code, digits)
}

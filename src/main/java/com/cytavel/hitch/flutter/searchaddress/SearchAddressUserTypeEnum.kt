/*
 * Holds three named integer user-role codes, 1 to 3, as compile-time constants.
 */
package com.cytavel.hitch.flutter.searchaddress

object SearchAddressUserTypeEnum {
    const val USER_ROLE_ONE = 1
    const val USER_ROLE_TWO = 2
    const val USER_ROLE_THREE = 3
}

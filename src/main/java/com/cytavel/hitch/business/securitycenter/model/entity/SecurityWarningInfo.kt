/*
 * Holds one security warning entry with a description, a time string and a type code.
 */
package com.cytavel.hitch.business.securitycenter.model.entity

class SecurityWarningInfo(
    var desc: String = "",
    var time: String = "",
    var type: Int = 0
) {
  /**
   * Type defaults to TYPE_DEFAULT, which is 0.
   */
  companion object {
    const val TYPE_LONG_TIME_STAY = 4
    const val TYPE_WRONG_WAY = 3
    const val TYPE_SAFETY_CONFIRM = 2
    const val TYPE_CALL_POLICE = 1
    const val TYPE_DEFAULT = 0
  }
}

/*
 * Holds switch state, entered number, error message and error code.
 */
package com.cytavel.hitch.business.publish.view

data class HitchPaxCallCarForOtherData(
    var checked: Boolean = false,
    var telephoneNumber: String = "",
    var errorMsg: String = "",
    var errorCode: Int = 0
)

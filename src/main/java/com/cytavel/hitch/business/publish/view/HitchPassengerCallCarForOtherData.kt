/*
 * Mutable holder of a checked flag, telephone number, error message and code.
 */
package com.cytavel.hitch.business.publish.view

data class HitchPassengerCallCarForOtherData(
    var checked: Boolean = false,
    var telephoneNumber: String = "",
    var errorMsg:String = "",
    var errorCode:Int = 0
)

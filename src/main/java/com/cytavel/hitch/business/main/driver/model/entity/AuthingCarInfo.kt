/*
 * Data class of three car strings; select is its only changeable field.
 */
package com.cytavel.hitch.business.main.driver.model.entity

data class AuthingCarInfo(
    val carCode: String = "",
    val carGuid: String = "",
    val carBrand: String = "",
    var select: Boolean = false
)

/*
 * Holds a user id, channel code and block flag, with a no-arg constructor filling empty defaults.
 */
package com.cytavel.hitch.business.main.driver.model.entity

data class HitchCheckBioAuthEntity(
    val userNewId: String,
    val channelCode: String,
    val blockResult: Boolean = false
) {
    constructor() : this("", "", false)
}

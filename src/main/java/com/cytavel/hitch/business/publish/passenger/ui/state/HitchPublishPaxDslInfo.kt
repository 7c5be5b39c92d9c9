/*
 * Immutable holder whose six fields all have defaults: the lists start empty and magicCode starts
 * at 0.
 */
package com.cytavel.hitch.business.publish.passenger.ui.state

data class HitchPublishPaxDslInfo constructor(
    val businessType: String = "",
    val dslUrl: String = "",
    val magicCode: Int = 0,
    val imgs: List<String> = listOf(),
    val texts: List<String> = listOf(),
    val url: String = "",
)

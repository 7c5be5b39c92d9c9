/*
 * Pairs the selected destination filter text with the destination groups on offer.
 */
package com.cytavel.hitch.business.main.driver.v2.ui.state

data class HitchFilterDestinationInfo(

    val selectFilter: String? = null,

    val destinations: List<HitchFilterDestInfo> = emptyList(),

    )

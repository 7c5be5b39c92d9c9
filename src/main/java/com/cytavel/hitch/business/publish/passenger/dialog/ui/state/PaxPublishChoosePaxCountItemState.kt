/*
 * Immutable row state pairing a type code and two display strings with a count.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.ui.state

data class PaxPublishChoosePaxCountItemState(
    val paxType: Int,
    val paxStyleString: String,
    val describeString: String,
    val count: Int,
)

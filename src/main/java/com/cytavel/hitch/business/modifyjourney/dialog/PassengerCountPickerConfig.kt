package com.cytavel.hitch.business.modifyjourney.dialog

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

/**
 * What PassengerCountPickerDialog shows: its texts, the count booked (defaultCount) and the count
 * now (currentCount), which the picker opens on.
 */
data class PassengerCountPickerConfig(
    val title: RichTextEntity = RichTextEntity(),
    val desc: RichTextEntity = RichTextEntity(),
    val defaultCount: Int = 1,
    val currentCount: Int = 1,
    val nextBtText: String = "",
    val buttonSubTitle: String = "",
    val maxCount: Int = 4
)

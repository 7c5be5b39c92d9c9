package com.cytavel.hitch.business.match.newDriver.model

/** One quick filter of the driver match list: its id and the text shown on the chip. */
data class QuickFilterItem(val filterId: String, val filterContent: String?)

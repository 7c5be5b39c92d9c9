package com.cytavel.eco.ubt.event

/** A point event, sent through HiUBT as a BasePointUbtEvent. */
data class EcoOthersEvent(var pointId: String = "", var categoryId: String = "") : EcoEvent()

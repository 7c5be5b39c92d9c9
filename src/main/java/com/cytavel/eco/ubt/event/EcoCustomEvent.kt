package com.cytavel.eco.ubt.event

data class EcoCustomEvent(var eventId: String = "", var categoryId: String = "") : EcoEvent()

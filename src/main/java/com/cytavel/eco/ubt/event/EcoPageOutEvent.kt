package com.cytavel.eco.ubt.event

data class EcoPageOutEvent(var pageId: String = "", var categoryId: String = "") : EcoEvent()

package com.cytavel.eco.ubt.event

data class EcoPageEvent(var pageId: String = "", var categoryId: String = "") : EcoEvent()

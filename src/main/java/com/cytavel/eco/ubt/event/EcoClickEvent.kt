package com.cytavel.eco.ubt.event

data class EcoClickEvent(
    var buttonName: String = "", var pageId: String = "", var categoryId: String = ""
) : EcoEvent()

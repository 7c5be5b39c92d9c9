package com.alnovel.business.ubt.event

data class DriverAuthClickEvent(
    var buttonName: String = "", var pageId: String = "", var categoryId: String = "hitch"
)

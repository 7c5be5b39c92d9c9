package com.alnovel.business.ubt.event

data class DriverAuthPageOutEvent(var pageId: String = "", var categoryId: String = "hitch")

package com.alnovel.business.ubt.event

data class DriverDriverAuthPageEvent(var pageId: String = "", var categoryId: String = "hitch")

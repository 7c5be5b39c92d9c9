package com.cytavel.hitch.business.messagepush

/** The page the passenger order detail receives its pushes under. */
fun paxOrderDetailPageUri(): String = hitchDetailsType1Uri

/** The page the passenger's order detail before a driver is found receives its pushes under. */
fun passengerPreOrderDetailPageUri(): String = "hellohitch://hellohitch.com/hitch/passenger/pre/order/detail"

/** The page the driver's in-app navigation receives its pushes under. */
fun getDriverNaviPageUri(): String = hitchDetailsType2Uri

/** The page the driver's pool order after receiving receives its pushes under. */
fun hitchDriverPoolAfterOrderPageUri(): String = hitchDriverPoolAfterOrderUri

/** The page the hitch home's message list receives its pushes under. */
fun getMessageListPageUri(): String = "hellohitch://hellohitch.com/hitch_message_list"

/*
 * Serializable reminder parameters from pages; omitted times default to 0 and interval to "1".
 */
package com.cytavel.subscribe.modle

import java.io.Serializable

class HLMsgSubscribeScheduleInfo(
    var alarm: Int = 0,
    var endTime: Long = 0,
    var startTime: Long = 0,
    var title: String = "",
    var description: String = "",
    var freq: String? = "",
    var interval: String? = "1"
) : Serializable

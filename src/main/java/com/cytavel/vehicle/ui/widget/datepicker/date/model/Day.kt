package com.cytavel.vehicle.ui.widget.datepicker.date.model

import org.joda.time.DateTime

/**
 * 天数
 */
data class Day(

        var flag : Int = 0, //是否为今日
        var dateTime : DateTime = DateTime()
)

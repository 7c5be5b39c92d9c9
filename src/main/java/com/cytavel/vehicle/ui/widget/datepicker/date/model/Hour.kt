package com.cytavel.vehicle.ui.widget.datepicker.date.model

/**
 * 小时
 */
data class Hour(

        var flag : Int = 0, //是否为当前时间
        var hour : Int = 0
)

package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey
import com.cytavel.hitchplatform.sp.SpParam
import com.cytavel.hitchplatform.sp.SpValue

/**
 * The arrival time a passenger sent in a chat time card, one entry per order (or journey) id.
 */
interface ArriveTimeSp {
    @SpKey(key = "hitch_arrive_time_{id}")
    fun put(@SpParam(name = "id") id: String, @SpValue time: String)

    @SpKey(key = "hitch_arrive_time_{id}")
    fun getString(@SpParam(name = "id") id: String): String
}

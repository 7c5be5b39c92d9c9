package com.cytavel.hitch.business.config.data

import com.cytavel.hitchplatform.sp.SpKey
import com.cytavel.hitchplatform.sp.SpValue

/**
 * The order whose trip recording was last started automatically.
 */
interface AudioRecordSp {
    @SpKey(key = "hitch_last_auto_record_order")
    fun saveLastAutoRecordOrder(@SpValue orderId: String)
}

package com.cytavel.hitch.business.main.redpoint

import com.cytavel.hitch.business.main.passenger.model.entity.PassengerProcessingList
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.recommend.utils.getAppContext

/**
 * Red points of the home's in-progress orders: each order's status is kept per order guid, and an
 * order whose status changed since the list was last shown carries a red point that one time.
 */
object MainRedPointManager {

    val instance: MainRedPointManager get() = this

    private const val SP_NAME = "hitch_main_red_point"

    fun markPassengerProcessList(data: PassengerProcessingList?): PassengerProcessingList {
        val result = data ?: PassengerProcessingList()
        val sp = SPHandle.getInstance(getAppContext(), SP_NAME)
        result.list?.forEach {
            val key = "pax_" + it.orderGuid
            // An order seen for the first time has nothing to compare with and shows no point.
            it.showRedPoint = sp.getInt(key, it.status) != it.status
            sp.putInt(key, it.status)
        }
        return result
    }
}

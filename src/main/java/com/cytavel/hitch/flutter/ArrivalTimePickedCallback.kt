/*
 * Records the arrival-time tap in the tracking log, then sends the chosen time back to Flutter as
 * epoch milliseconds in a string; it is used as a function that takes the picked date.
 */
package com.cytavel.hitch.flutter

import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import org.joda.time.MutableDateTime

/**
 * 到达时间选定回调：
 * 上报到达时间埋点（含所选时间是否等于推荐时间），并将所选时间戳回传 Flutter。
 *
 * @param recommendTimestamp 推荐的到达时间戳，与所选时间比较后上报。
 */
internal class ArrivalTimePickedCallback(private val orderId: String, private val recommendTimestamp: Long,
    private val serviceEntity: ServiceEntity
) : (MutableDateTime) -> Unit {
    override fun invoke(mutableDateTime: MutableDateTime) {
        // The flag is "1" only on an exact millisecond match, so a pick one second off the
        // recommendation reports "0".
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_HITCH_ARRIVE_TIME_MODULE,
            "pax_journey_guid" to orderId,
            "last_arrive_time" to mutableDateTime.toString("yyyy-MM-dd HH:mm:ss"),
            "alter_last_arrive_time" to if (mutableDateTime.millis == recommendTimestamp) "1" else "0"
        )
        serviceEntity.callback.onCallback(mutableDateTime.millis.toString())
    }
}

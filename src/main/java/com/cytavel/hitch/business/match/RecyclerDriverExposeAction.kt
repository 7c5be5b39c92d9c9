/*
 * Logs an exposure event only the first time a driver-side match card is seen. The card's key is
 * the string hash of journeyId combined with requestType, stored in the presenter's
 * mCacheOrderItemExposeMap, so scrolling back to a card does not log it again. Journey type 2
 * sends a short event with a sub-business flag. Every other type sends a large parameter map built
 * from the presenter, the activity and the order, and type 4 also sends a recommend event.
 */
package com.cytavel.hitch.business.match

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt

class RecyclerDriverExposeAction(
    private val activity: HitchMatchDriverActivity
) : Function2<Int,HitchMatchDriverEntity,Unit> {
    override fun invoke(i: Int, item: HitchMatchDriverEntity) {
        val matchOrderInfo = item.orderInfo
        // Items without orderInfo log nothing and are never recorded in the cache.
        matchOrderInfo?.let {

            // The key is the decimal string of the hash, so it is only as distinct as the hash
            // values.
            val flag = (matchOrderInfo.journeyId + matchOrderInfo.requestType).hashCode().toString()
            if (!activity.presenter.mCacheOrderItemExposeMap.contains(flag)) {
                if(item.orderInfo?.journeyType == 2 ){
                    // sub_biz_type is "2" only when subBizType is 101, and "1" for every other
                    // value.
                    HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_EXPRESS_DRIV_SEEK_LIST_HBIRD_ORDER,
                        Pair("hbird_order_show_source","7"),
                        Pair("sub_biz_type",if (it.subBizType != 101) "1" else "2"))
                } else {
                    val driverInfo = activity.presenter.driverMatchInfo()
                    // card_rank and rank are both the 1-based position, so i = 0 gives "1".
                    // city_tab_type is "1" when the start and end city codes are equal, which
                    // includes both being null. hitch_rate stays empty unless hitchPercent is
                    // positive, and a null hitchPercent counts as 0.0.
                    val ubtParams = hashMapOf(
                        Pair("driv_journey_guid", driverInfo?.driverGuid ?: ""),
                        Pair("card_rank", (i + 1).toString()),
                        Pair("rank", (i + 1).toString()),
                        Pair("source", activity.getPoolingSource()),
                        Pair("user_new_id",DBAccessor.getInstance().getUserDBAccessor().getUserNewId()?:""),
                        Pair("city_tab_type", if (it.startAddr?.cityCode == it.endAddr?.cityCode) "1" else "2"),
                        Pair("pax_journey_guid", it.journeyId),
                        Pair("chosen_filter", activity.presenter.getUbtRankSort().toString()),
                        Pair("drive_route_list_source", activity.presenter.pageFrom),
                        Pair("exclusive_price", "${it.price}"),
                        Pair("journey_type", "${it.journeyType}"),
                        Pair("driverPlanStartTime",activity.presenter.driverMatchInfo().driverStartTime?:""),
                        Pair("start_start_distance",it.startDistance),
                        Pair("earliest_plan_start_time",it.startPlanStartTime),
                        Pair("carpool_before_reply_list_source",activity.presenter.sourceUbt()),
                        Pair("latest_plan_start_time",it.endPlanStartTime),
                        Pair("shared_price","${it.driverProPoolFarePrice}"),
                        Pair("end_end_distance",it.endDistance),
                        Pair("driv_journey_guid",activity.presenter.driverMatchInfo().driverGuid?:""),
                        Pair("passenger_start_address",it.startAddr?.shortAddr?:it.startAddr?.longAddr?:""),
                        Pair("passenger_end_address",it.endAddr?.shortAddr?:it.endAddr?.longAddr?:""),
                        Pair("carpool_before_after_list_source",activity.presenter.afterPoolSource),
                        Pair("session_id",activity.presenter.ubtSessionId),
                        Pair("hitch_rate",when{
                            (it.hitchPercent?:0.0) > 0.0 -> "${it.hitchPercent}"
                            else -> ""
                        })
                    )

                    HitchUbt.trackExposeHash(
                        HitchExposeUbtLogValues.HITCH_DRIVER_MATCH_ORDER_ITEM_EXPOSE,
                        ubtParams
                    )
                    // Type 4 journeys send this recommend event in addition to the main event,
                    // with journeyId passed as orderId.
                    if(item.orderInfo?.journeyType == 4){
                        HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_TAXI_RECOMMEND,Pair("card_rank", (i + 1).toString()),
                            Pair("orderId", it.journeyId))
                    }
                }

                // The key is added after logging in both branches, so each key is recorded once,
                // on first exposure.
                activity.presenter.mCacheOrderItemExposeMap.add(flag)
            }

        }
    }
}

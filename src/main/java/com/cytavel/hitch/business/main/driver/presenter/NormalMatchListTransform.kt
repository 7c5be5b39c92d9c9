/*
 * Maps each matched order to a list entity and marks orders found in the seen records, queueing
 * them in the presenter's per-type queues. As a function type it can be passed straight to map,
 * and every call reads and changes the presenter's queue state.
 */
package com.cytavel.hitch.business.main.driver.presenter

import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.match.model.entity.DriverMatchOrderInfo
import com.cytavel.hitch.business.model.match.model.entity.DriverOrderSee

/**
 * 将匹配订单转换为列表条目，并标记已看过的订单
 */
internal class NormalMatchListTransform(
    private val info: Pair<String, List<DriverOrderSee>?>,
    private val presenter: HitchDriverSuccessPresenterImplV2
) : (DriverMatchOrderInfo) -> HitchMatchDriverEntity {
    override fun invoke(item: DriverMatchOrderInfo): HitchMatchDriverEntity {
        if (!info.second.isNullOrEmpty() && info.second!!.isNotEmpty()) {
            info.second?.forEach {
                if (info.first == it.guid && it.journeyId == item.journeyId) {
                    // With publish type 2 and scene 30017, the item is marked but not queued.
                    // Otherwise a type 2 or type 3 match is marked and queued only while its queue
                    // holds fewer than 10, so a match arriving when 10 are queued stays unmarked.
                    if (presenter.publishType == 2 &&
                        presenter.getRequestParam()?.sceneId == 30017
                    ) {
                        item.hasSee = true
                    }else if (presenter.publishType == 2 
                        && presenter.getType2Queue().size < 10){
                        item.hasSee = true
                        presenter.getType2Queue().offer(item)
                    } else if(presenter.publishType == 3
                        && presenter.getType3Queue().size < 10){
                        item.hasSee = true
                        presenter.getType3Queue().offer(item)
                    }
                }
            }
        }
        // journeyType 2, 3 and 4 map to 8, 11 and 16; any other journeyType maps to 1.
        return when (item.journeyType) {
            2 -> {
                HitchMatchDriverEntity(8, item)
            }
            3 -> {
                HitchMatchDriverEntity(11, item)
            }
            4 -> {
                HitchMatchDriverEntity(16, item)
            }
            else -> {
                HitchMatchDriverEntity(1, item)
            }
        }
    }
}

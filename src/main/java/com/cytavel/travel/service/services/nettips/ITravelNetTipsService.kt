/*
 * Exposes a TravelNetTipsLiveData that publishes the network tips state.
 */
package com.cytavel.travel.service.services.nettips

import com.cytavel.travel.service.services.nettips.model.TravelNetTipsLiveData

/**
 * 发布 netTips model
 *
 */

interface ITravelNetTipsService {
    fun getNetTipsLiveData() : TravelNetTipsLiveData
}

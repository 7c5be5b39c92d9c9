package com.cytavel.travel.service.services.nettips.model

import androidx.lifecycle.MutableLiveData

/**
 * Publishes the network-tips state (TravelNetTipsInfo) to its observers.
 */
class TravelNetTipsLiveData : MutableLiveData<TravelNetTipsInfo>()

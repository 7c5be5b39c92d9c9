package com.cytavel.hitch.business.order.details

import com.cytavel.hitch.business.main.common.config.HitchABTestManager
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The driver order detail in its React Native form: whether it is switched on, and the detail it
 * loads ahead while the page opens.
 */
object HitchDriverRNOrderDetailManager {

    private const val RN_DETAIL_GREY_KEY = "hitch.driver.rn.order.detail"

    private val scope = MainScope()

    private var preloadJob: Job? = null

    /** The detail loaded ahead for the journeys last passed to preloadDetail; null until it arrives. */
    var preloadedDetail: DriverOrderDetail? = null
        private set

    /** Reads the grey result already in memory; false until it is loaded. */
    fun isRNDetailEnabled(): Boolean = HitchABTestManager.isGrey(RN_DETAIL_GREY_KEY)

    /** Forgets the detail loaded ahead and stops a load still running. */
    fun reset() {
        preloadJob?.cancel()
        preloadJob = null
        preloadedDetail = null
    }

    /** Loads the detail of the journeys; a failed request keeps nothing. */
    fun preloadDetail(driverJourneyGuid: String, paxJourneyGuid: String, poolFrom: Int) {
        preloadJob?.cancel()
        preloadedDetail = null
        preloadJob = scope.launch {
            val response = HitchDriverRepo.driverOrderDetail(driverJourneyGuid, paxJourneyGuid)
            preloadedDetail = if (response.isSuccess) response.data else null
        }
    }
}

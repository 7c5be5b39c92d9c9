/*
 * Shares a single process-wide LiveData holding a template key, plus the scope and key constants
 * passed to the template flow. Producers call postSiNanData or clearSiNanData, and lifecycle-bound
 * observers get the value on the main thread. Because postValue dispatches later, several posts
 * made before dispatch deliver only the last one.
 */
package com.cytavel.hitch.business.sinan

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

object HitchSiNanManager {
    /**
     * Created on first use with no value, so an observer gets nothing until a post, and after that
     * it gets the latest value when it becomes active.
     */
    private val orderSiNanData by lazy { MutableLiveData<String>() }

    /**
     * Passed as the scope argument of startTemplateFlow in HitchOrderSiNanView.load.
     */
    const val SCOPE_HITCH = "hitch"
    const val PAX_JOURNEY_CANCEL_10 = "hitch_pax_journey_cancel_10"
    const val DRIV_JOURNEY_CANCEL_10 = "hitch_driv_journey_cancel_10"
    const val PAX_JOURNEY_CANCEL_20 = "hitch_pax_journey_cancel_20"
    const val DRIV_JOURNEY_CANCEL_20 = "hitch_driv_journey_cancel_20"
    const val PAX_JOURNEY_CANCEL_30 = "hitch_pax_journey_cancel_30"
    const val DRIV_JOURNEY_CANCEL_30 = "hitch_driv_journey_cancel_30"
    const val PAX_JOURNEY_CANCEL_70 = "hitch_pax_journey_cancel_70"
    const val DRIV_JOURNEY_CANCEL_70 = "hitch_driv_journey_cancel_70"
    const val PAX_PAX_JOURNEY_DETAIL_60 = "hitch_pax_pax_journey_detail_60"
    const val DRIV_DRIV_JOURNEY_DETAIL_60 = "hitch_driv_driv_journey_detail_60"
    const val PAX_PAX_JOURNEY_DETAIL_20 = "hitch_pax_pax_journey_detail_20"
    const val PAX_HOMEPAGE = "hitch_pax_homepage"
    const val DRIV_HOMEPAGE = "hitch_driv_homepage"
    const val PAX_JOURNEY_INVITE_LIST = "hitch_pax_journey_invite_list"
    const val DRIV_SEEK_LIST = "hitch_driv_seek_list"
    const val DRIV_SUBMIT_PAGE = "hitch_driv_submit_page"

    fun clearSiNanData() {
        // Observers receive null here even though their type is Observer<String>, so they must
        // handle it.
        orderSiNanData.postValue(null)
    }

    fun observeSiNanData(owner: LifecycleOwner, observer: Observer<String>) {
        orderSiNanData.observe(owner, observer)
    }

    fun postSiNanData(key: String) {
        orderSiNanData.postValue(key)
    }
}

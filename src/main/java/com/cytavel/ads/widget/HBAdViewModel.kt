package com.cytavel.ads.widget

import androidx.lifecycle.MutableLiveData
import com.cytavel.ads.base.BaseAdView
import com.cytavel.ads.base.viewmodel.BaseViewModel
import com.cytavel.ads.dataservice.AdsRepository
import com.cytavel.ads.dataservice.Tactics
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.dataservice.model.HBErrorCode

/**
 * The view model of an ad view: loads an ad unit's ads and hands them to the views that observe
 * [adsSourcesBean]; each view keeps the beans whose impid is its own ad unit id.
 */
open class HBAdViewModel : BaseViewModel() {

    /**
     * Prepares a loaded ad before it is shown (a view's model may preload its resources); [success]
     * publishes it, [error] fails the load. The default publishes it as it is.
     */
    open suspend fun pretreatmentData(
        adSourcesBean: HBAdSourcesBean,
        success: (HBAdSourcesBean) -> Unit,
        error: ((errorCode: Int, errorMsg: String) -> Unit)?
    ) {
        success(adSourcesBean)
    }

    val adsSourcesBean = MutableLiveData<HBAdSourcesBean>()

    fun hasCache(adUnitId: String?): Boolean = !adUnitId.isNullOrEmpty() && AdsRepository.hasCache(adUnitId)

    /**
     * Loads the ads of [adUnitId] by [tactics]; [params], when a map, goes with the request as the
     * unit's extras. [partnerData], an ad a partner already holds, is shown without a request.
     * No ad, or a failed request, reaches [view] as an exception. With [cache], the answer is kept
     * in the ad content cache too.
     */
    fun loadAd(
        adUnitId: String?,
        params: Any?,
        tactics: Tactics,
        view: BaseAdView,
        partnerData: HBAdSourcesBean? = null,
        cache: Boolean = false
    ) {
        if (adUnitId.isNullOrEmpty()) {
            view.onExceptionListener(HBErrorCode.ErrorCodeNoData, "adUnitId is empty")
            return
        }
        if (partnerData != null) {
            if (partnerData.impid == null) partnerData.impid = adUnitId
            adsSourcesBean.value = partnerData
            return
        }
        val extras = (params as? Map<*, *>)?.let { mapOf<String, Any>(adUnitId to it) }
        launchUI({
            val response = AdsRepository.loadAds(tactics, cache, extras, params, arrayOf(adUnitId))
            if (response == null || !response.isSuccess) {
                view.onExceptionListener(HBErrorCode.ErrorCodeNetworkError, response?.msg ?: "no response")
                return@launchUI
            }
            val bean = response.data?.adm?.firstOrNull { it.impid == adUnitId }
            if (bean == null) {
                view.onExceptionListener(HBErrorCode.ErrorCodeNoData, "no ad for $adUnitId")
            } else {
                pretreatmentData(bean, { adsSourcesBean.value = it }) { code, msg -> view.onExceptionListener(code, msg) }
            }
        }, { view.onExceptionListener(HBErrorCode.ErrorCodeNetworkError, it.message ?: it.toString()) })
    }
}

package com.cytavel.hitch.business.modifyjourney

import android.app.Activity
import com.cytavel.allpay.HelloAllPay
import com.cytavel.allpay.paycomponent.listener.AggregateResultListener
import com.cytavel.hitch.business.modifyjourney.ui.event.HitchPaxModifyJourneyEvent
import com.cytavel.hitchplatform.utils.showLongToast
import com.cytavel.poi.data.business.search.model.HLPHPOISearchRequest
import com.cytavel.poi.data.business.search.repo.HLPHPOISearchRepo
import com.cytavel.servicepoi.model.HLPHPOISearchParams
import com.cytavel.servicepoi.model.IHLPHPOIDataSource

/** The search of a changed journey's end: the POI search, in the journey start's city and place unless the page picks one. */
fun paxPoiDataSource(event: HitchPaxModifyJourneyEvent.JumpToPoi): IHLPHPOIDataSource = object : IHLPHPOIDataSource {
    override suspend fun getPoiResult(searchParams: HLPHPOISearchParams) = HLPHPOISearchRepo.searchPois(
        HLPHPOISearchRequest(
            searchParams.businessType,
            searchParams.type,
            searchParams.selectCityCode ?: event.startAddress?.cityCode,
            searchParams.selectLon ?: event.startAddress?.lon,
            searchParams.selectLat ?: event.startAddress?.lat,
            searchParams.roleType,
            searchParams.scene,
            searchParams.keyword
        )
    )
}

/** Opens the cashier the backend made ready: paid, the page closes with its result; failed, it says why. */
fun handlePayOrderEvent(activity: Activity, event: HitchPaxModifyJourneyEvent.HLPHPayOrderEvent) {
    HelloAllPay.createAllPay(activity, event.allPayModel, object : AggregateResultListener {
        override fun onSuccess() {
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        }

        override fun onFail(code: Int, msg: String?) = activity.showLongToast(msg ?: "支付失败")
    })
}

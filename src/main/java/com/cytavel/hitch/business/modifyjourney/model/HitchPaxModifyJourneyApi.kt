package com.cytavel.hitch.business.modifyjourney.model

import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.modifyjourney.ui.state.HitchPaxModifyJourneyState
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData
import org.codehaus.jackson.annotate.JsonIgnoreProperties
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

/**
 * The modify-journey page's requests to the hitch gateway (the action names are ours: the tree
 * names none): the page of a journey, the price of a changed journey, and the change itself.
 */
interface HitchPaxModifyJourneyService {
    @MustLogin
    @POST(".")
    fun pageInfo(@Body request: HitchPaxModifyJourneyInfoRequest): Call<HiResponse<HitchPaxModifyJourneyState?>>

    @MustLogin
    @POST(".")
    fun valuate(@Body request: HitchPaxModifyJourneyValuateRequest): Call<HiResponse<HitchPaxModifyJourneyState?>>

    @MustLogin
    @POST(".")
    fun submit(@Body request: HitchPaxModifyJourneySubmitRequest): Call<HiResponse<HitchPaxModifyJourneySubmitResult?>>
}

@ActionValue("hitch.pax.modifyJourney.info")
class HitchPaxModifyJourneyInfoRequest(
    var paxJourneyGuid: String = "",
    var modifyWorkOrderNo: String = "",
    var paxJourneyStatus: Int = 0,
    var source: Int = 2,
    var cardId: String = ""
)

/** The journey as changed: start time (ms), passenger count, seat type (sku) and addresses. */
open class HitchPaxModifyJourneyChange(state: HitchPaxModifyJourneyState) {
    var paxJourneyGuid: String = state.paxJourneyGuid
    var planStartTime: Long = state.planStartTime
    var passengerCount: Int = state.passengerCount
    var skuCode: String = state.skuCode
    var startAddress: HitchRouteAddress? = state.startAddress
    var endAddress: HitchRouteAddress? = state.endAddress
}

@ActionValue("hitch.pax.modifyJourney.valuate")
class HitchPaxModifyJourneyValuateRequest(state: HitchPaxModifyJourneyState) : HitchPaxModifyJourneyChange(state)

/** secondConfirm: the passenger has confirmed the backend's alert about this change. */
@ActionValue("hitch.pax.modifyJourney.submit")
class HitchPaxModifyJourneySubmitRequest(state: HitchPaxModifyJourneyState, var secondConfirm: Boolean) :
    HitchPaxModifyJourneyChange(state)

/**
 * The backend's answer to a change: a price to pay first (payInfo, or payOrder, a cashier made
 * ready), an alert to confirm (alert, which
 * resubmits; locationAlert, which opens the location settings; dslAlert, whose dslCode says which),
 * or none of them when the change is made (toast tells so).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxModifyJourneySubmitResult {
    var toast: String? = null
    var alert: ErrorDialogData? = null
    var locationAlert: ErrorDialogData? = null
    var dslAlert: HashMap<String, Any>? = null
    var dslCode: Int = 0
    var payInfo: ModifyJourneyPayInfo? = null
    var paySceneId: String? = null
    var payOrder: AllPayCoreModel? = null
}

/** The charge of a change: its order (guid), business and charge type, amount (yuan) and the cashier's texts. */
@JsonIgnoreProperties(ignoreUnknown = true)
class ModifyJourneyPayInfo {
    var guid: String = ""
    var businessType: String = ""
    var chargeType: String = ""
    var amount: Double = 0.0
    var supportHistoryPayChannel: Boolean = false
    var payMainTitle: String = ""
    var paySubTitle: String = ""
}

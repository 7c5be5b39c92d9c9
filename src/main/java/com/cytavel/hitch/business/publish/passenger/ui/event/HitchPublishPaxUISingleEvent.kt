/*
 * Defines the one-shot UI events for the passenger publish screen, each implementing UISingleEvent
 * from the MVI core. The events cover navigation by uri, url or Flutter path, toasts, finishing
 * the screen, a set of dialogs, map card setup, distance, coupon and magic banner updates. Each
 * variant is either a singleton object with no payload or a data class whose constructor fields
 * carry everything the receiver needs, so an event never depends on state read back from
 * elsewhere.
 */
package com.cytavel.hitch.business.publish.passenger.ui.event

import com.cytavel.hitch.business.model.blame.model.entity.UnpaidJourneyItem
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.model.entity.DickerInfo
import com.cytavel.hitch.business.model.model.entity.HighwayFeeTopTipsConfig
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.RecommendCouponDTO
import com.cytavel.hitch.business.order.highway.dialog.model.HighwayTipsModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxDateTimeModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxHighwayModel
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxRemarkModel
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.routerprotocol.service.ecopax.services.model.StationDiversionEntity
import com.cytavel.vehicle.ui.magicbanner.model.MagicBannerInfo

/**
 * Being sealed, a Kotlin when over these events can be exhaustive without an else branch, so
 * adding a variant makes every such exhaustive when fail to compile until it handles the new case.
 */
sealed class HitchPublishPaxUISingleEvent : UISingleEvent {

    data class HelloRouter(
        val uri: String
    ) : HitchPublishPaxUISingleEvent()

    data class StartHitchWeb(
        val url: String
    ) : HitchPublishPaxUISingleEvent()

    data class ShowToast(
        val msg: String
    ) : HitchPublishPaxUISingleEvent()

    data class ShowLongToast(
        val msg: String
    ) : HitchPublishPaxUISingleEvent()

    /**
     * Singleton with no payload, so every emission of Finish is the same instance and compares
     * equal to any other.
     */
    object Finish : HitchPublishPaxUISingleEvent()

    data class ShowBlamedDialog(
        val info: UnpaidJourneyItem
    ) : HitchPublishPaxUISingleEvent()

    /**
     * Unlike ShowToast, the message here is nullable, so the receiver must handle a missing text.
     */
    data class ShowCancelOverrunDialog(
        val msg: String?
    ) : HitchPublishPaxUISingleEvent()

    object ShowCertifyDialog : HitchPublishPaxUISingleEvent()

    object LauncherConfirmPhone : HitchPublishPaxUISingleEvent()

    data class LauncherEpidemicSituation(
        val msg: String
    ) : HitchPublishPaxUISingleEvent()

    data class PaxPublishSuccess(
        val detail: PassengerOrderDetail
    ) : HitchPublishPaxUISingleEvent()

    data class SkuPriceDetailClick(
        val uri: String
    ) : HitchPublishPaxUISingleEvent()

    data class LauncherTaxiPublish(
        val uri: String
    ) : HitchPublishPaxUISingleEvent()

    data class LauncherStationTaxiPublish(
        val entity: StationDiversionEntity
    ) : HitchPublishPaxUISingleEvent()

    data class LauncherDiversionPublish(
        val url: String
    ) : HitchPublishPaxUISingleEvent()

    /**
     * Params is a read-only Map with untyped values, so the receiver must cast each value to the
     * type it expects.
     */
    data class FlutterOpen(
        val path: String,
        val params: Map<String, Any>
    ) : HitchPublishPaxUISingleEvent()


    /**
     * The default map is built anew for each construction, so instances never share it; since it
     * is a mutable HashMap that takes part in equals and hashCode, changing it after emission also
     * changes the event's equality.
     */
    data class ShowRemarkDialog(
        val data: HitchPaxRemarkModel,
        val ubtParams: HashMap<String, String> = hashMapOf()
    ) : HitchPublishPaxUISingleEvent()

    /**
     * Built with only data, the event uses isAutoPeopleDialog false and newDateTimeDialog true.
     */
    data class ShowTimeDialog(
        val data: HitchPaxDateTimeModel,
        val isAutoPeopleDialog: Boolean = false,
        val ubtParams: HashMap<String, String> = hashMapOf(),
        val newDateTimeDialog: Boolean = true
    ) : HitchPublishPaxUISingleEvent()

    object VerificationPhone : HitchPublishPaxUISingleEvent()


    data class ShowPeopleDialog(
        val data: HitchPaxCountModel,
        val ubtParams: HashMap<String, String> = hashMapOf()
    ) : HitchPublishPaxUISingleEvent()

    data class ShowHighwayFeeDialog(
        val data: HitchPaxHighwayModel,
        val ubtParams: HashMap<String, String> = hashMapOf()
    ) : HitchPublishPaxUISingleEvent()

    data class ShowHighwayTipsDialog(
        val data: HighwayTipsModel,
        val ubtParams: HashMap<String, String> = hashMapOf()
    ) : HitchPublishPaxUISingleEvent()

    /**
     * PubSource is nullable, so a map card can be set up without a source.
     */
    data class MapCardInitPubSource(
        val pubSource: String?
    ) : HitchPublishPaxUISingleEvent()

    data class MapCardInitAddInfo(
        val startAddr: HitchRouteAddress,
        val endAddr: HitchRouteAddress
    ) : HitchPublishPaxUISingleEvent()

    data class DistanceUpdate(
        val distance: Int
    ) : HitchPublishPaxUISingleEvent()

    data class InitCouponInfo(
        val recommendCouponDTO: RecommendCouponDTO?
    ) : HitchPublishPaxUISingleEvent()

    /**
     * Carries the same selectSkuData type as UpdateMagicBannerInfo, which sends only a new
     * selection; the banner model and highway fee config may both be null.
     */
    data class InitMagicBannerInfo(
        val dslDataModel: MagicBannerInfo?,
        val selectSkuData: Pair<List<Int>, List<Int>>,
        val mHighwayFeeTopTipsConfigData: HighwayFeeTopTipsConfig?
    ) : HitchPublishPaxUISingleEvent()

    data class UpdateMagicBannerInfo(
        val selectSkuData: Pair<List<Int>, List<Int>>
    ) : HitchPublishPaxUISingleEvent()

    data class SetRecMagicBannerInfo(val recMagicBannerInfo: MagicBannerInfo) :
        HitchPublishPaxUISingleEvent()

    data class ShowBreakPromiseRulesDialog(
        val productCode: Int,
        val breakPromiseServiceAmount: String?
    ) : HitchPublishPaxUISingleEvent()

    /**
     * Both fields have defaults, so the no-argument form yields a null DickerInfo and a
     * bargainingPrice of -1.
     */
    data class ShowBargainingPopup(
        val bargainingDialogInfo: DickerInfo? = null,
        val bargainingPrice: Int = -1
    ) : HitchPublishPaxUISingleEvent()

}

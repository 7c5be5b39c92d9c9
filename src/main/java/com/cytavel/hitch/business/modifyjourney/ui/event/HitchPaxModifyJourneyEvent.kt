package com.cytavel.hitch.business.modifyjourney.ui.event

import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.hitch.business.main.passenger.timedialog.model.HitchCommonDateTimeModel
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.modifyjourney.dialog.HitchChooseSkuArgs
import com.cytavel.hitch.business.modifyjourney.model.ModifyJourneyPayInfo
import com.cytavel.hitch.business.publish.passenger.dialog.model.HitchPaxCountModel
import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.vehicleplatform.view.dialog.handle.dialog.error.data.ErrorDialogData

sealed class HitchPaxModifyJourneyEvent : UISingleEvent {
    class ShowChooseSkuDialog(val skuArgs: HitchChooseSkuArgs) : HitchPaxModifyJourneyEvent()
    class ShowPeopleDialog(val args: HitchPaxCountModel) : HitchPaxModifyJourneyEvent()
    class ShowTimeDialog(val args: HitchCommonDateTimeModel) : HitchPaxModifyJourneyEvent()
    class ShowLongToast(val message: String?) : HitchPaxModifyJourneyEvent()
    class ShowCommonAlert(val errorData: ErrorDialogData) : HitchPaxModifyJourneyEvent()
    class ShowCommonDslAlert(val dslData: HashMap<String, Any>, val code: Int) : HitchPaxModifyJourneyEvent()
    class ShowOpenLocationDialog(val errorData: ErrorDialogData) : HitchPaxModifyJourneyEvent()
    class ShowPayDialog(val info: ModifyJourneyPayInfo?, val paySceneId: String?) : HitchPaxModifyJourneyEvent()

    /** A cashier made ready by the backend, to open as it is. */
    class HLPHPayOrderEvent(val allPayModel: AllPayCoreModel) : HitchPaxModifyJourneyEvent()
    object ClosePageWithResult : HitchPaxModifyJourneyEvent()
    class JumpToMapSelect(val address: HitchRouteAddress?) : HitchPaxModifyJourneyEvent()
    class JumpToPoi(val address: HitchRouteAddress?, val startAddress: HitchRouteAddress?) : HitchPaxModifyJourneyEvent()
}

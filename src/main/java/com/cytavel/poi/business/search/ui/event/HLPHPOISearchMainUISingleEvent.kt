/*
 * Lists the one-shot UISingleEvent signals the screen logic sends back to the view, such as
 * toasts, focus changes, opening map selection and finishing with a result.
 */
package com.cytavel.poi.business.search.ui.event

import com.cytavel.mvi.core.UISingleEvent
import com.cytavel.poi.business.map.model.HLPHPOIMapSelectArg
import com.cytavel.servicepoi.model.HLPHPOIAddress

sealed class HLPHPOISearchMainUISingleEvent : UISingleEvent {

    /**
     * Has no payload, so the view decides how to show the guide.
     */
    object ShowMapSelectGuide : HLPHPOISearchMainUISingleEvent()

    data class OpenMapSelectSingleEvent(val arg: HLPHPOIMapSelectArg) : HLPHPOISearchMainUISingleEvent()

    data class ToastSingleEvent(val message: String) : HLPHPOISearchMainUISingleEvent()

    data class CompleteSelectCitySingleEvent(val cityName: String?) : HLPHPOISearchMainUISingleEvent()

    data class OnSelectPoiSingleEvent(val poiName: String?) : HLPHPOISearchMainUISingleEvent()

    /**
     * Both fields are nullable, so the receiver must handle a finish with no waypoints, no
     * address, or neither.
     */
    data class FinishActivitySingleEvent(
        val waypoints: List<HLPHPOIAddress>?,
        val poiAddress: HLPHPOIAddress?
    ) : HLPHPOISearchMainUISingleEvent()

    /**
     * The position names which input should take focus.
     */
    data class FocusEditTextEvent(val position: Int) : HLPHPOISearchMainUISingleEvent()

}

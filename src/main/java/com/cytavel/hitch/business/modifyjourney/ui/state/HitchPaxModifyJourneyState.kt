package com.cytavel.hitch.business.modifyjourney.ui.state

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The passenger's modify-journey page as the backend describes it: the tip bar, the journey's
 * modules (time, passengers, seat type, start and end), the new price and the buttons, with the
 * journey's values now (changed ones included) that the next valuation and the submit send.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchPaxModifyJourneyState(
    var paxJourneyGuid: String = "",
    var driverOrderId: String? = null,
    var promoSceneSegmentType: Int? = null,
    var configuration: ModifyJourneyConfiguration? = null,
    var topTipsState: TopTipsState? = null,
    var moduleList: List<ModuleItemEntity>? = null,
    var bottomInfoState: BottomInfoState? = null,
    var buttonList: List<ButtonInfoState>? = null,
    var planStartTime: Long = 0L,
    var passengerCount: Int = 1,
    var skuCode: String = "",
    var skuList: List<ModifyJourneySku>? = null,
    var startAddress: HitchRouteAddress? = null,
    var endAddress: HitchRouteAddress? = null
) : UIState

/** A seat type the journey can change to. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ModifyJourneySku(var skuCode: String = "", var skuDesc: String = "")

/** The limits of a change: how far (m) the start may move from the booked one. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ModifyJourneyConfiguration(
    var distanceFromTheStartingPoint: Int? = null
)

@JsonIgnoreProperties(ignoreUnknown = true)
data class TopTipsState(
    var tipInfo: RichTextEntity = RichTextEntity(),
    var tipIcon: String = "",
    var tipBgColor: String = ""
)

/** The price after the change and what the change costs or saves. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class BottomInfoState(
    var priceInfo: RichTextEntity? = null,
    var contentText: RichTextEntity? = null
)

/** A bottom button: its text, background colours (one solid, more a gradient) and whether it can be tapped. */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ButtonInfoState(
    var text: String = "",
    var bgColor: List<String> = emptyList(),
    var enable: Boolean = true
)

/**
 * A module of the journey: its title, and its value in one of the shapes (a value above another,
 * two side by side, or one alone); each tappable part runs its action in actionInfoList (top, left
 * and normal the first, bottom and right the second).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ModuleItemEntity(
    var title: String = "",
    var topInfo: String? = null,
    var bottomInfo: String? = null,
    var leftInfo: String? = null,
    var rightInfo: String? = null,
    var normalInfo: String? = null,
    var actionInfoList: List<ActionInfo>? = null
)

/** What tapping a part of a module does (ActionInfo.TYPE_*). */
@JsonIgnoreProperties(ignoreUnknown = true)
data class ActionInfo(
    var actionType: Int = 0
) {
    companion object {
        const val TYPE_TIME = 1
        const val TYPE_PEOPLE = 2
        const val TYPE_SKU = 3
        const val TYPE_START_ADDRESS = 4
        const val TYPE_END_ADDRESS = 5
    }
}

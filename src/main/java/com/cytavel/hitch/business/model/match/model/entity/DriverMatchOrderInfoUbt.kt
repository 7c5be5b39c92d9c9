package com.cytavel.hitch.business.model.match.model.entity

import com.cytavel.hitch.business.model.details.model.entity.PreJourneyDetailV2

/**
 * The order card's category for list tracking: "3" for a journey that is not a passenger's ride
 * (express and the like), else "1" when the passenger accepts pooling and "2" when not.
 */
fun DriverMatchOrderInfo.getListCategoryCode(): String = when {
    journeyType != 1 -> "3"
    isCarPool == 1 -> "1"
    else -> "2"
}

/** The tags the passenger journey card shows (labels), as tracking params. */
fun DriverMatchOrderInfo.getPaxJourneyCardTagUbtParams(): Map<String, String> {
    val texts = labels.orEmpty().mapNotNull { it.text?.takeIf { text -> text.isNotEmpty() } }
    return mapOf(
        "card_tag" to texts.joinToString(","),
        "card_tag_num" to texts.size.toString()
    )
}

/** The V2 card params of this order's card (an order row, type 1, unless given). */
fun DriverMatchOrderInfo.getV2CardUbtParams(itemType: Int = 1): Map<String, String> =
    getV2CardUbtParams(itemType, bottomLabelList)

/** The V2 card's row type and the labels along its bottom, as tracking params. */
fun getV2CardUbtParams(itemType: Int, bottomLabelList: List<PreJourneyDetailV2.LabelContent>?): Map<String, String> {
    val texts = bottomLabelList.orEmpty().mapNotNull { it.text?.takeIf { text -> text.isNotEmpty() } }
    return mapOf(
        "card_type" to itemType.toString(),
        "bottom_label" to texts.joinToString(","),
        "bottom_label_num" to texts.size.toString()
    )
}

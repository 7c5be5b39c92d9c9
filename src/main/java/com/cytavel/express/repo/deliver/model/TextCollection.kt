/*
 * Holds text for super-goods recommendations and direct-finish journeys; strings default to empty
 * and the subtitle lists to null, so readers must null-check the lists.
 */
package com.cytavel.express.repo.deliver.model

data class TextCollection(
    var superGoodsRecommendMainTitle: String = "",
    var superGoodsRecommendSubTitle: String = "",
    var superGoodsPreJourneyDetailText: String = "",
    var superGoodsJourneyDetailInstantText: String = "",
    var directFinishJourneyPopContent: String = "",

    var channelRidingPageSubTitleForDirectFinishJourney: List<SubTitleEntity>? = null,
    var channelRidingPageSubTitleForSuperGoodsJourney: List<SubTitleEntity>? = null
)

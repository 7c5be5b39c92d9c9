package com.cytavel.hitch.business.im.chat.global.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/** The server's answer to a journey time change: the dialog's titles, its button text and promotion segment. */
@JsonIgnoreProperties(ignoreUnknown = true)
class VehicleCheckModifyJourneyTimeEntity {
    var mainTitle: String? = null
    var mainPriceTitle: String? = null
    var subTitle: String? = null
    var rightButtonText: String? = null
    var promoSceneSegmentType: String? = null
}

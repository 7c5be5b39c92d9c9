/*
 * Holds the share page, QR code and WeChat share data for one matching direction, plus an optional
 * nested share card.
 */
package com.cytavel.hitch.business.model.match.model.entity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped; missing text fields default to empty strings and a missing card
 * stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class FindDetailEntity(
        var suspensionImg: String = "",
        var sharePageUrl: String = "",
        var sharePageBGImg: String = "",
        var sharePageSlogan: String = "",
        var qrCodeImg: String = "",
        var weChatShareText: String = "",
        var qrCodeImgBase64: String = "",
        var weChatShareImg: String = "",
        var miniProgramPath: String = "",
        var cardDetail: MatchOrderShareCardEntity? = null
)

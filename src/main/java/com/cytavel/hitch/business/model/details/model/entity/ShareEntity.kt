/*
 * Serializable share payload: title, description, link, image as URL or Base64, a mini-program
 * path and page fields.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

/**
 * Every field has a default, so ShareEntity() builds with no arguments; pageType and shareSource
 * start at 1.
 */
data class ShareEntity(
        var title: String = "",
        var desc: String = "",
        var shareUrl: String = "",
        var imageUrl: String = "",
        var imageBase64: String = "",
        var miniProgramPath: String = "",
        var pageTitle: String = "",
        var pageType: Int = 1,
        var shareSource: Int = 1,
        var guid: String = ""
) : Serializable

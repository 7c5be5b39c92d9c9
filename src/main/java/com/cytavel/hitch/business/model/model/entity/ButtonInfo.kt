/*
 * Binds a picture URL and a rich-text button label from JSON while ignoring unknown keys. The
 * label defaults to an empty detail list.
 */
package com.cytavel.hitch.business.model.model.entity

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class ButtonInfo(
    var picUrl:String = "",
    var buttonText: RichTextEntity =
        RichTextEntity(richTextDetailList = emptyList())
)

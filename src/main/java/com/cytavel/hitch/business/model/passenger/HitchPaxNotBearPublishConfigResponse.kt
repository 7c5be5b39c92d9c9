/*
 * Serializable response model holding one optional rich-text subtitle, notBearSubTitleRichText.
 * Unknown JSON fields are ignored.
 */
package com.cytavel.hitch.business.model.passenger

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class HitchPaxNotBearPublishConfigResponse : Serializable {
    var notBearSubTitleRichText: RichTextEntity? = null
}

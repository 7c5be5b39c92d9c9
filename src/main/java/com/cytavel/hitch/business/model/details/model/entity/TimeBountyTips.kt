/*
 * Serializable JSON model for one styled text segment: its text plus color, font and size.
 */
package com.cytavel.hitch.business.model.details.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * @Description 加价提高接单率文案内容
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class TimeBountyTips: Serializable {
    var text: String = ""
    /**
     * This default is kept when JSON omits color; fontSize likewise falls back to 12.
     */
    var color: String = "#f3f3f3"
    var font: String  = ""
    var fontSize: Int = 12
}

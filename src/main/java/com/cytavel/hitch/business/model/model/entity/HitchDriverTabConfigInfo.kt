package com.cytavel.hitch.business.model.model.entity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * The driver tab config; it carries the destination input texts.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class HitchDriverTabConfigInfo : Serializable {
    var expressionOptimizeConfig: HitchExpressionOptimizeConfig? = null
}

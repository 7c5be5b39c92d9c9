/*
 * Base rule type carrying a row id. Jackson reads and writes a "type" property that names the
 * concrete subclass.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonSubTypes
import org.codehaus.jackson.annotate.JsonTypeInfo

/**
 * These names must stay in step with each subclass's JsonTypeName value.
 */
@JsonSubTypes(
    JsonSubTypes.Type(
        name = "0",
        value = HitchARBottomTipRangeRule::class
    ),
    JsonSubTypes.Type(
        name = "1",
        value = AROBottomTipSelectRule::class
    )
)
@JsonTypeInfo(
    use = JsonTypeInfo.Id.NAME,
    include = JsonTypeInfo.As.PROPERTY,
    property = "type"
)
open class HitchARBottomTipRuleState(
    open val rowId: Int = 0
) : UIState, Serializable

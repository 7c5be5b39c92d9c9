/*
 * Base type for the auto-receive rows, holding rowId and the shared code constants. Jackson
 * chooses the concrete subclass from the JSON "type" property through
 * HitchAutoReceiveTypeIdResolver.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonTypeInfo
import org.codehaus.jackson.map.annotate.JsonTypeIdResolver

/**
 * 自动抢单状态基类
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
    use = JsonTypeInfo.Id.CUSTOM,
    include = JsonTypeInfo.As.PROPERTY,
    property = "type"
)
@JsonTypeIdResolver(HitchAutoReceiveTypeIdResolver::class)
open class HitchARState(
    open val rowId: Int = 0
) : UIState, Serializable {

    /**
     * Only the runtime type is checked and rowId is ignored. Subclasses call this as a type guard
     * and compare rowId themselves.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitchARState) return false

        return true
    }

    /**
     * rowId is read through its open getter, so a subclass gets its own rowId here, not the base
     * default of 0.
     */
    override fun hashCode(): Int {
        return rowId
    }

    /**
     * Action 4 and template 4 share a number, so a code only means something together with the
     * field it came from.
     */
    companion object {
        //模板类型
        const val STATE_TYPE_SLIDER = 1
        const val STATE_TYPE_FLOW = 2
        const val STATE_TYPE_SWITCH = 3
        const val STATE_TYPE_FLOW_TIME = 4

        //itemId
        const val ROW_ID_FREE_SEAT = 7

        //操作
        const val ACTION_TYPE_TIME_RANGE = 4
        const val ACTION_TYPE_CUSTOM_TIME_RANGE = 5
        const val ACTION_TYPE_OPEN_AUTO_RECEIVE_LATER = 10
        const val ACTION_TYPE_OPEN_AUTO_RECEIVE = 11
        const val ACTION_TYPE_AUTO_RECEIVE_EDIT = 12
        const val ACTION_TYPE_CLOSE_AUTO_RECEIVE = 13
    }
}

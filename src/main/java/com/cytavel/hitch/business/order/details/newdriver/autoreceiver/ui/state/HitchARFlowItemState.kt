/*
 * Immutable state for one item: title, id, selection, action and value-type codes, a string value,
 * and start and end times. Items are enabled by default.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.mvi.core.UIState

import java.io.Serializable

data class HitchARFlowItemState(
        val title: String = "",
        val id: Int = 0,
        val selected: Boolean = false,
        val enable: Boolean = true,
        val actionType: Int = 0,
        val value: String = "",
        val startTime: Long = 0,
        val endTime: Long = 0,
        val valueType: Int = 0
) : UIState, Serializable

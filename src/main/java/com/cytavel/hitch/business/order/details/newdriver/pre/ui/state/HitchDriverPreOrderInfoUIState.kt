/*
 * Holds one immutable UIState value with the text, avatar, addresses, labels, call flag and unread
 * count that a screen renders; every field has a default, so partial states can be built and
 * updated with copy.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre.ui.state

import com.cytavel.mvi.core.UIState
import com.cytavel.vehicle.ui.richtextview.RichTextEntity
import java.io.Serializable

/**
 * Display fields are nullable and default to null, while the three ubt strings default to empty
 * and are never null.
 */
data class HitchDriverPreOrderInfoUIState(
    val title: RichTextEntity? = null,
    val avatar: Pair<String?, Int?>? = null,
    val name: String? = null,
    val score: String? = null,
    val date: String? = null,
    val labels: List<Label>? = null,

    val startAddress: String? = null,
    val startDistance: String? = null,
    val endAddress: String? = null,
    val endDistance: String? = null,

    val notes: String? = null,

    val enableCall: Boolean? = null,
    val unReadImCount: Int? = null,

    val ubtKm: String = "",
    val ubtHitchRate: String = "",
    val ubtMinute: String = "",
) : UIState {

    /**
     * Each label carries its own size and color strings; implementing Serializable lets it be
     * written with java.io serialization.
     */
    data class Label(
        val id: Int? = null,
        val text: String? = null,
        val textSize: Float? = null,
        val textColor: String? = null,
        val backgroundColor: String? = null,
        val bubbleText: String? = null,
    ) : Serializable
}

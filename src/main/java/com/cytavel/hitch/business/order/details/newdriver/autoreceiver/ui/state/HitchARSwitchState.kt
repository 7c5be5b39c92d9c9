/*
 * Models an on/off row with a rich-text title; the switch is on by default, and unknown JSON
 * fields are skipped.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import com.cytavel.vehicle.ui.richtextview.RichTextEntity

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
data class HitchARSwitchState(
    val title: RichTextEntity = RichTextEntity(),
    val on: Boolean = true,
    override val rowId: Int = 0,
) : HitchARState(), Serializable {

    /**
     * Besides the type check in super.equals, title, on and rowId must all match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HitchARSwitchState) return false
        if (!super.equals(other)) return false

        if (title != other.title) return false
        if (on != other.on) return false
        if (rowId != other.rowId) return false

        return true
    }

    /**
     * rowId already comes in through super.hashCode, so only title and on are added here.
     */
    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + on.hashCode()
        return result
    }
}

/*
 * Event bundling a list of other events so they travel as one.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIGroupEvent : CTIEvent() {
    /**
     * Elements are declared as CTIEvent, so each is typed by its own eventType when read from
     * JSON; equality compares them in order.
     */
    var events: List<CTIEvent> = listOf()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CTIGroupEvent

        if (events != other.events) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + events.hashCode()
        return result
    }
}

/*
 * Page event for a named action on a page, whose action name doubles as the function name.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIPageActionEvent : CTIPageEvent() {
    var actionName: String = ""
        set(value) {
            // Setting actionName also sets functionName, but not the reverse, so a later direct
            // functionName write makes them differ.
            functionName = value
            field = value
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CTIPageActionEvent

        if (actionName != other.actionName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + actionName.hashCode()
        return result
    }



}

/*
 * Event describing a call of functionName on targetName with functionParams; the page, invoke and
 * result events build on these three fields.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIFunctionEvent : CTIEvent() {
    var targetName: String = ""
    var functionParams: Map<String, Any> = mapOf()
    var functionName: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Exact class match, so an instance never equals one of its subclasses even with identical
        // fields; functionParams compares by map contents.
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CTIFunctionEvent

        if (targetName != other.targetName) return false
        if (functionParams != other.functionParams) return false
        if (functionName != other.functionName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + targetName.hashCode()
        result = 31 * result + functionParams.hashCode()
        result = 31 * result + functionName.hashCode()
        return result
    }
}

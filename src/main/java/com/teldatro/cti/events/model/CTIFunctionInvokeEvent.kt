/*
 * Function-call event that also names a target and function for the answer.
 * CTIFunctionResultEvent.fromInvokeEvent reads resultTargetName and resultFunctionName to build
 * that reply, and returns no reply when either is empty.
 */
package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIFunctionInvokeEvent : CTIFunctionEvent() {
    var resultTargetName: String = ""
    var resultTargetClass: String = ""
    var resultFunctionName: String = ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CTIFunctionInvokeEvent

        if (resultTargetName != other.resultTargetName) return false
        if (resultTargetClass != other.resultTargetClass) return false
        if (resultFunctionName != other.resultFunctionName) return false

        return true
    }

    override fun hashCode(): Int {
        // Extends the parent hash with the three result fields, in the same order equals checks
        // them.
        var result = super.hashCode()
        result = 31 * result + resultTargetName.hashCode()
        result = 31 * result + resultTargetClass.hashCode()
        result = 31 * result + resultFunctionName.hashCode()
        return result
    }


}

/*
 * Reply event that carries a function call back to a target, with fromId holding the id of the
 * event it answers. It is built either from a CTIFunctionInvokeEvent, which supplies the target,
 * function and id, or through create with explicit values.
 */
package com.teldatro.cti.events.model

import android.text.TextUtils

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIFunctionResultEvent : CTIFunctionEvent() {
    var fromId: String = ""

    companion object {
        // Returns null when the invoke event names no result target or function.
        fun fromInvokeEvent(
            invokeEvent: CTIFunctionInvokeEvent,
            functionParams: Map<String, Any>
        ): CTIFunctionResultEvent? {
            // TextUtils.isEmpty is true for null or "", so an invoke event with a result target
            // set but resultFunctionName "" yields null.
            return if (!TextUtils.isEmpty(invokeEvent.resultFunctionName) && !TextUtils.isEmpty(invokeEvent.resultTargetName)) {
                CTIFunctionResultEvent().apply {
                    functionName = invokeEvent.resultFunctionName
                    this.functionParams = functionParams
                    targetName = invokeEvent.resultTargetName
                    // A null eventId becomes "", since fromId is non-null; the reply keeps its own
                    // freshly generated eventId.
                    fromId = invokeEvent.eventId.orEmpty()
                }
            } else {
                null
            }
        }

        fun create(
            targetName: String,
            functionName: String,
            functionParams: Map<String, Any>,
            formId: String
        ): CTIFunctionResultEvent {
            return CTIFunctionResultEvent().apply {
                this.functionName = functionName
                this.functionParams = functionParams
                this.targetName = targetName
                // The last argument, formId, is stored as fromId.
                fromId = formId
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CTIFunctionResultEvent

        if (fromId != other.fromId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + fromId.hashCode()
        return result
    }
}

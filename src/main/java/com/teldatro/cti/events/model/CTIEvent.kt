/*
 * Base event model, adding an id, a name and routing fields on top of the request data in
 * CTIInteractiveData. When read from JSON, the eventType property selects the concrete subclass
 * through CTIEventTypeIdResolver, so callers can deserialize any event through this type.
 */
package com.teldatro.cti.events.model

import com.teldatro.cti.events.CTIEventTypeIdResolver
import com.teldatro.cti.utils.Constant
import com.teldatro.cti.utils.generateUuid

import org.codehaus.jackson.annotate.JsonIgnoreProperties
import org.codehaus.jackson.annotate.JsonTypeInfo
import org.codehaus.jackson.map.annotate.JsonTypeIdResolver

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(
    use = JsonTypeInfo.Id.CUSTOM,
    include = JsonTypeInfo.As.PROPERTY,
    property = "eventType"
)
@JsonTypeIdResolver(CTIEventTypeIdResolver::class)
open class CTIEvent : CTIInteractiveData() {
    var eventId: String? = generateUuid()
    /**
     * this::class is the runtime class, so a CTIPageActionEvent is named "CTIPageActionEvent"; a
     * class with no simple name, such as an anonymous one, gets an empty string.
     */
    var eventName: String = this::class.simpleName.orEmpty()
    var fromType: String
    var action: String? = null
    var bizType: String? = null
    var chainId: String? = null
    var parentEventId: String? = null

    init {
        fromType = Constant.CTIClientType.CTIClientTypeTerminal.name
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CTIEvent) return false

        // The parent check compares javaClass, so an event only equals an instance of exactly the
        // same class, despite the looser is-check above.
        if (!super.equals(other)) return false

        if (eventId != other.eventId) return false
        if (eventName != other.eventName) return false
        if (fromType != other.fromType) return false
        if (action != other.action) return false
        if (bizType != other.bizType) return false
        if (chainId != other.chainId) return false
        if (parentEventId != other.parentEventId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + (eventId?.hashCode() ?: 0)
        result = 31 * result + eventName.hashCode()
        result = 31 * result + fromType.hashCode()
        result = 31 * result + (action?.hashCode() ?: 0)
        result = 31 * result + (bizType?.hashCode() ?: 0)
        result = 31 * result + (chainId?.hashCode() ?: 0)
        result = 31 * result + (parentEventId?.hashCode() ?: 0)
        return result
    }

}

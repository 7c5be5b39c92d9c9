/*
 * Resolves Jackson type ids for the CTIEvent hierarchy. When writing, a value's class is mapped to
 * its nearest listed event class, and that class's simple name becomes the id. When reading, the
 * id is looked up in the name table. An unknown id falls back to the base type from init, then to
 * CTIEvent. The set and the name table list the same ten classes and must stay in step, so that
 * every id written can be read back.
 */
package com.teldatro.cti.events

import com.teldatro.cti.events.model.CTIEmptyEvent
import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.events.model.CTIFunctionEvent
import com.teldatro.cti.events.model.CTIFunctionInvokeEvent
import com.teldatro.cti.events.model.CTIFunctionResultEvent
import com.teldatro.cti.events.model.CTIGroupEvent
import com.teldatro.cti.events.model.CTIPageActionEvent
import com.teldatro.cti.events.model.CTIPageChangeEvent
import com.teldatro.cti.events.model.CTIPageDisposeEvent
import com.teldatro.cti.events.model.CTIPageEvent
import com.teldatro.cti.events.model.CTIPageInitEvent

import org.codehaus.jackson.annotate.JsonTypeInfo
import org.codehaus.jackson.map.jsontype.TypeIdResolver
import org.codehaus.jackson.map.type.SimpleType
import org.codehaus.jackson.type.JavaType

class CTIEventTypeIdResolver : TypeIdResolver {

    /**
     * Set by init and used only as the fallback for unknown ids in typeFromId.
     */
    private var baseType: JavaType? = null

    /**
     * Consulted when writing; any class added here also needs an entry in eventTypesByName.
     */
    private var eventClasses: Set<Class<*>> = setOf(
        CTIPageChangeEvent::class.java,
        CTIPageActionEvent::class.java,CTIPageInitEvent::class.java,CTIPageDisposeEvent::class.java,CTIPageEvent::class.java,
        CTIFunctionEvent::class.java,CTIFunctionInvokeEvent::class.java,CTIFunctionResultEvent::class.java,
        CTIGroupEvent::class.java,
        CTIEmptyEvent::class.java
    )

    companion object{
        // Keys are simple names with no package, matching what idFromValueAndType writes.
        private val eventTypesByName: Map<String, Class<out CTIEvent>> = mapOf(
            CTIPageChangeEvent::class.java.simpleName to CTIPageChangeEvent::class.java,
            CTIPageActionEvent::class.java.simpleName to CTIPageActionEvent::class.java,
            CTIPageInitEvent::class.java.simpleName to CTIPageInitEvent::class.java,
            CTIPageDisposeEvent::class.java.simpleName to CTIPageDisposeEvent::class.java,
            CTIPageEvent::class.java.simpleName to CTIPageEvent::class.java,
            CTIFunctionEvent::class.java.simpleName to CTIFunctionEvent::class.java,
            CTIFunctionInvokeEvent::class.java.simpleName to CTIFunctionInvokeEvent::class.java,
            CTIFunctionResultEvent::class.java.simpleName to CTIFunctionResultEvent::class.java,
            CTIGroupEvent::class.java.simpleName to CTIGroupEvent::class.java,
            CTIEmptyEvent::class.java.simpleName to CTIEmptyEvent::class.java,
        )
    }

    // Walks up the superclasses to the nearest known event type, falling back to CTIEvent
    private fun findEventType(clazz: Class<*>): Class<*> {
        var current : Class<*>? = clazz
        // For example, an unlisted subclass of CTIPageEvent resolves to CTIPageEvent. A class
        // whose superclass is not a CTIEvent, or that has no superclass, resolves to CTIEvent
        // itself.
        if (!eventClasses.contains(current)) {
            current = current?.superclass?.let {
                if (CTIEvent::class.java.isAssignableFrom(it)) it else null
            }?.run { findEventType(this) }
            if (current == null) {
                current = CTIEvent::class.java
            }
        }
        return current!!
    }

    /**
     * Uses the runtime class, so a subclass instance gets its nearest listed ancestor's id.
     */
    override fun idFromValue(obj: Any): String {
        return idFromValueAndType(obj, obj.javaClass)
    }

    override fun idFromValueAndType(obj: Any, clazz: Class<*>): String {
        return findEventType(clazz).simpleName
    }

    /**
     * CUSTOM tells Jackson that ids come from this resolver rather than from class names.
     */
    override fun getMechanism(): JsonTypeInfo.Id {
        return JsonTypeInfo.Id.CUSTOM
    }

    override fun typeFromId(type: String): JavaType {
        // For example, "CTIGroupEvent" maps to that class, while an unknown id uses baseType, or
        // CTIEvent if init has not set it.
        val typeClass = eventTypesByName[type]
        return when (typeClass) {
            null -> baseType
            else -> SimpleType.construct(typeClass)
        } ?: SimpleType.construct(CTIEvent::class.java)
    }

    override fun init(baseType: JavaType?) {
        this.baseType = baseType
    }
}

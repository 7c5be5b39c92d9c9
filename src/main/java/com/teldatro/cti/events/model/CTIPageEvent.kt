package com.teldatro.cti.events.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
open class CTIPageEvent : CTIFunctionEvent() {
    var pageId: String = ""
    // The page name is stored as the target name.
    var pageName: String
        set(value) {
            targetName = value
        }
        get() = targetName

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        if (!super.equals(other)) return false

        other as CTIPageEvent

        if (pageId != other.pageId) return false
        if (pageName != other.pageName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + pageId.hashCode()
        result = 31 * result + pageName.hashCode()
        return result
    }


}

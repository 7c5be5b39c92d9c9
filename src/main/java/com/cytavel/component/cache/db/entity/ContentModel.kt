/*
 * Wraps a cached value and tags it with an integer type code. The code is chosen once, at
 * construction, from the value's runtime type.
 */
package com.cytavel.component.cache.db.entity

import androidx.annotation.IntDef

data class ContentModel(
    val content: Any?
) {

    @IntDef(
        TYPE_INT, TYPE_STRING, TYPE_BOOLEAN, TYPE_FLOAT, TYPE_DOUBLE, TYPE_OBJECT
    )
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER)
    annotation class ContentType

    val contentType: Int

    init {
        // Anything that is not one of the five listed types, including null, gets TYPE_OBJECT. For
        // example, 5L (a Long) gets 6.
        contentType = when (content) {
            is Int -> TYPE_INT
            is String -> TYPE_STRING
            is Float -> TYPE_FLOAT
            is Double -> TYPE_DOUBLE
            is Boolean -> TYPE_BOOLEAN
            else -> TYPE_OBJECT
        }
    }

    companion object {
        const val TYPE_INT = 1
        const val TYPE_STRING = 2
        const val TYPE_BOOLEAN = 3
        const val TYPE_FLOAT = 4
        const val TYPE_DOUBLE = 5
        const val TYPE_OBJECT = 6
    }

    /**
     * insertRow stores this exact text in the content column, and getData reads it back as a plain
     * String.
     */
    override fun toString(): String {
        return "ContentModel(contentType = $contentType, content:$content)"
    }

}

package com.cytavel.magiccube.model

import kotlin.reflect.KClass

/**
 * How one field of a contract model is filled from the DSL JSON (see BaseParser.fillModel).
 * propertyClass holds the constants class of an EnumProperty.
 */
class PropertyModel(
    val propertyType: PropertyType,
    val propertyClass: KClass<*>? = null
) {

    enum class PropertyType {
        StringProperty,
        IntProperty,
        EnumProperty,
        BooleanProperty,
        MapProperty,
        OtherProperty
    }
}

package com.cytavel.magiccube.model

import com.cytavel.magiccube.parser.BaseParser
import java.lang.reflect.Modifier
import kotlin.reflect.KClass

/**
 * DSL keys are the strike (kebab) form of the model's hump (camel) field names:
 * "borderWidth" is read from "border-width".
 */
fun String.hump2strike(): String {
    val out = StringBuilder(length + 4)
    for (ch in this) {
        if (ch.isUpperCase()) {
            out.append('-').append(ch.lowercaseChar())
        } else {
            out.append(ch)
        }
    }
    return out.toString()
}

/**
 * Records the fields that [modelClass] declares, by name and kind, under [parser] in
 * BaseParser.propertyCache, so the parser can fill a model with BaseParser.fillModel.
 * Fields of other types (nested models, lists) are left to the parser itself.
 */
fun scanProperty(modelClass: KClass<*>, parser: BaseParser<*>) {
    val properties = HashMap<String, PropertyModel>()
    for (field in modelClass.java.declaredFields) {
        if (Modifier.isStatic(field.modifiers) || field.isSynthetic) continue
        val type = field.type
        val propertyType = when {
            type == String::class.java -> PropertyModel.PropertyType.StringProperty
            type == Int::class.javaPrimitiveType || type == Int::class.javaObjectType -> PropertyModel.PropertyType.IntProperty
            type == Boolean::class.javaPrimitiveType || type == Boolean::class.javaObjectType -> PropertyModel.PropertyType.BooleanProperty
            Map::class.java.isAssignableFrom(type) || type == Any::class.java -> PropertyModel.PropertyType.MapProperty
            else -> PropertyModel.PropertyType.OtherProperty
        }
        properties[field.name] = PropertyModel(propertyType)
    }
    BaseParser.propertyCache[parser] = properties
}

@JvmName("scanPropertyOf")
fun KClass<*>.scanProperty(parser: BaseParser<*>) {
    scanProperty(this, parser)
}

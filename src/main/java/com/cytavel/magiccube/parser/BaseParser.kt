/*
 * Provides the base for parsers that turn a JSONObject into a model, together with fillModel,
 * which copies JSON values into fields by reflection. fillModel walks a map from field name to
 * PropertyModel and looks up each name in the JSON in its hump2strike form. It converts the string
 * value by the entry's propertyType before setting the field.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.PropertyModel
import com.cytavel.magiccube.model.hump2strike

// BaseParser 抽象解析接口
abstract class BaseParser<out T> {

    companion object {

        /**
         * One map shared by all parsers, keyed by the parser object itself.
         */
        var propertyCache = hashMapOf<BaseParser<*>, HashMap<String, PropertyModel>>()
    }

    abstract fun parseJson(json: JSONObject): T?

    fun fillModel(model:Any, ob:JSONObject, propMap:HashMap<String, PropertyModel>) {
        for (entry in propMap.entries) {
            try {
                val key = entry.key.hump2strike()
                if (!ob.containsKey(key)) continue
                val value = ob.getString(key)
                // getDeclaredField sees only fields declared on the model's own class, not
                // inherited ones.
                val field = model.javaClass.getDeclaredField(entry.key)
                field.isAccessible = true
                when (entry.value.propertyType) {
                    PropertyModel.PropertyType.StringProperty -> {
                        field.set(model, value)
                    }
                    PropertyModel.PropertyType.IntProperty -> {
                        field.set(model, value.toInt())
                    }
                    PropertyModel.PropertyType.EnumProperty -> {
                        // Enum values become static int constants: "space-between" turns into
                        // SPACE_BETWEEN, which is read from propertyClass.
                        field.set(model,
                            entry.value.propertyClass!!.java.getDeclaredField(value.replace("-", "_").uppercase()).getInt(entry.value.propertyClass!!.java))
                    }
                    PropertyModel.PropertyType.BooleanProperty -> {
                        field.set(model, value.toBoolean())
                    }
                    PropertyModel.PropertyType.MapProperty -> {
                        // Values beginning with "${" are stored as the raw string instead of being
                        // parsed into a HashMap.
                        if (value.startsWith("\${")) {
                            field.set(model, value)
                        } else {
                            field.set(model, JSONObject.parseObject(value, HashMap::class.java))
                        }
                    }
                    else -> {
                        // do nothing
                    }
                }
            } catch (e: Exception) {
                // Caught per entry, so a bad value such as "abc" for an int skips only that field.
                e.printStackTrace()
            }
        }
    }
}

/*
 * Maps each setting-row subclass to a short string id during serialization and maps that id back
 * to a Java type during deserialization. Jackson calls init first with the declared base type. It
 * then calls idFromValue when writing and typeFromId when reading. Both directions use the two
 * lookup tables in the companion object.
 */
package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import org.codehaus.jackson.annotate.JsonTypeInfo
import org.codehaus.jackson.map.jsontype.TypeIdResolver
import org.codehaus.jackson.map.type.SimpleType
import org.codehaus.jackson.type.JavaType

class HitchAutoReceiveTypeIdResolver : TypeIdResolver {

    /**
     * Stays null until init runs, and typeFromId falls back to it for ids it does not know.
     */
    private var baseType: JavaType? = null

    private fun typeIdForClass(clazz: Class<*>): String {
        // A class missing from classToTypeId is written with an empty id instead of failing.
        return classToTypeId[clazz] ?: ""
    }

    override fun idFromValue(obj: Any): String {
        // Looks up the runtime class, so a subclass of a mapped class gets no id of its own.
        return idFromValueAndType(obj, obj.javaClass)
    }

    override fun idFromValueAndType(obj: Any, clazz: Class<*>): String {
        return typeIdForClass(clazz)
    }

    override fun getMechanism(): JsonTypeInfo.Id {
        // CUSTOM makes Jackson take type ids from this resolver and not from class names.
        return JsonTypeInfo.Id.CUSTOM
    }

    override fun typeFromId(type: String): JavaType {
        // For example, "4" yields HitchARTimeState. An unknown id such as "9" yields baseType, or
        // HitchARState if init was never called.
        return typeIdToClass[type]?.let {
            SimpleType.construct(it)
        } ?: baseType ?: SimpleType.construct(HitchARState::class.java)
    }

    override fun init(baseType: JavaType?) {
        this.baseType = baseType
    }

    /**
     * The two maps must mirror each other. A new row class needs an entry in both, or its id is
     * written empty and read back as the base type.
     */
    companion object {
        /**
         * sliderSetting typeId 字段标识
         */
        private const val sliderTypeId = "1"

        /**
         * 流向表typeId 字段标识
         */
        private const val flowTypeId = "2"

        /**
         * switch 开关typeId 字段标识
         */
        private const val switchTypeId = "3"

        /**
         * 时间typeId 字段标识
         */
        private const val timeTypeId = "4"

        /**
         * typeId -> class 的映射, 确保jackson能够找到typeId对应的class
         */
        private val typeIdToClass =
            mapOf(
                sliderTypeId to HitchARSliderState::class.java,
                flowTypeId to HitchARFlowState::class.java,
                switchTypeId to HitchARSwitchState::class.java,
                timeTypeId to HitchARTimeState::class.java,
            )

        /**
         * class -> typeId, 序列化时会调用
         */
        private val classToTypeId = mapOf(
            HitchARSliderState::class.java to sliderTypeId,
            HitchARFlowState::class.java to flowTypeId,
            HitchARSwitchState::class.java to switchTypeId,
            HitchARTimeState::class.java to timeTypeId
        )
    }
}

package com.cytavel.hiubt.event

/** A point (metric) event: a point id, and properties that carry its measured values. */
open class BasePointUbtEvent(val pointId: String?, categoryId: String?) : BaseUbtEvent("point", categoryId) {

    init {
        detailProperties["point_id"] = pointId ?: ""
    }

    override fun putBusinessInfo(key: String, value: Any?): BasePointUbtEvent = apply { super.putBusinessInfo(key, value) }

    fun putParam(key: String, value: Any?): BasePointUbtEvent {
        if (value != null) detailProperties[key] = value.toString()
        return this
    }

    fun addParams(params: Map<String, Any?>?): BasePointUbtEvent {
        params?.forEach { putParam(it.key, it.value) }
        return this
    }

    fun addProperty(key: String, value: Any?): BasePointUbtEvent = putParam(key, value)

    fun addParam(key: String, value: Any?): BasePointUbtEvent = putParam(key, value)

    fun addBusinessInfo(info: Map<String, String?>?): BasePointUbtEvent {
        putAllBusinessInfo(info)
        return this
    }
}

package com.cytavel.library.lego.engine.service

/** A data provider that sends extra parameters with its requests. */
interface IDataProviderExtension {
    fun putExtras(extras: Map<String, Any?>?)

    fun putExtra(key: String, value: Any?)
}

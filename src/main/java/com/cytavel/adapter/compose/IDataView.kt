package com.cytavel.adapter.compose

/**
 * A view that is handed its module data.
 */
interface IDataView {
    fun withData(data: Any?)
    fun onDataRefresh()
}

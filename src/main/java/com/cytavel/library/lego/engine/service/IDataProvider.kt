package com.cytavel.library.lego.engine.service

import com.cytavel.library.lego.api.model.ModuleEntity

/** Loads a page's modules (all of them, or the ones the request names). */
interface IDataProvider {

    interface DataCallback {
        fun onSuccess(modules: List<ModuleEntity>)

        fun onFailure(code: Int, message: String?)
    }

    fun loadData(param: RequestParam?, callback: DataCallback)

    /** Ends the loads that are still running. */
    fun onDestroy()
}

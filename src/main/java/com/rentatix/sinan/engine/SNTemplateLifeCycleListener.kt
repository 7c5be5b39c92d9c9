package com.rentatix.sinan.engine

/** Follows SNTemplateManager.startTemplateFlow. */
interface SNTemplateLifeCycleListener {
    /** Called with a failure; code -1 network, -2 anti-fatigue and the SNException codes. */
    fun onPrepareResult(result: TemplatePrepareResult)

    /** True when the listener takes the data itself and no view is to be built. */
    fun onDataLoaded(templateModelWrapper: TemplateModelWrapper): Boolean

    fun onViewReady(templateView: TemplateView)
}

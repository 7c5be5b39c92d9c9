package com.rentatix.sinan.engine

/** Follows SNTemplateManager.startTemplateFlowV2. */
interface SNTemplateLifeCycleListenerV2 {
    fun onPrepareResult(result: TemplatePrepareResult)

    /** True when the listener takes the data itself and no view is to be built. */
    fun onDataLoaded(templateModelWrapper: TemplateModelWrapperV2): Boolean

    fun onViewReady(templateView: TemplateView)

    fun onViewFailed()
}

package com.rentatix.sinan.engine

/** Follows SNTemplateManager.loadTemplate. */
abstract class SNTemplateLifeCycleListenerV2 {
    abstract fun onPrepareResult(templatePrepareResult: TemplatePrepareResult?)

    /** True when the listener takes the data itself and no view is to be built. */
    open fun onModelLoaded(templateModelWrapper: TemplateModelWrapperV2?): Boolean = false

    abstract fun onViewCreated(templateView: TemplateView?)

    abstract fun onLoadFailed()
}

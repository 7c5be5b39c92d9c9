/*
 * Base class for the view templates. It walks a view model and registers its possibly bound values
 * through collectField and the related collect helpers. prepare clears the prepared flag and then
 * runs collectFields, which subclasses extend. putData writes a value into the scoped or the root
 * data and then registers the key.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.model.contractmodel.ActionViewModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel

open class Template(val viewModel: BaseViewModel): BaseTemplate() {

    var parent: Template? = null

    private fun collectStyle() {
        viewModel.style ?: return
        collectField(viewModel.style?.borderWidth)
        collectField(viewModel.style?.background)
        collectField(viewModel.style?.borderColor)
        collectField(viewModel.style?.borderRadius)
        collectField(viewModel.style?.borderStyle)
        collectField(viewModel.style?.opacity)
    }

    private fun collectActiveStyle() {
        viewModel.activeStyle ?: return
        collectField(viewModel.activeStyle?.background)
        collectField(viewModel.activeStyle?.borderColor)
        collectField(viewModel.activeStyle?.opacity)
    }

    private fun collectShadow() {
        // A shadow color is required; without one, the offsets and blur radius are skipped as
        // well.
        viewModel.shadowColor ?: return
        collectField(viewModel.shadowColor)
        collectField(viewModel.shadowOffsetX)
        collectField(viewModel.shadowOffsetY)
        collectField(viewModel.shadowBlurRadius)
    }

    /**
     * Applies the same check as collectActionUrl, but to a caller-supplied action; a null or blank
     * URL is not collected.
     */
    fun collectClickUrl(action: ActionViewModel?) {
        val click = action?.click ?: return
        if (!click.url.isNullOrBlank()) {
            collectField(click.url)
        }
    }

    fun collectReport(action: ActionViewModel?) {
        val click = action?.click ?: return
        val report = click.report ?: return
        collectField(report.buttonName)
        collectField(report.cid)
        collectField(report.pid)
        collectField(report.eid)
        collectParams(report.busInfo)
    }

    fun collectHttp(action: ActionViewModel?) {
        val http = action?.click?.shttp ?: return
        // An invalid request collects nothing, not even its params or its config.
        if (!http.hasValidHttp()) return
        if (!http.params.isNullOrEmpty()) {
            collectParams(http.params)
        }
        http.config?.let {
            collectField(it.aModule)
            collectField(it.autoRefresh)
            collectField(it.showLoading)
            collectKey(it.succJudge)
            collectField(it.succToast)
            collectField(it.failToast)
            collectField(it.succRouter)
            collectField(it.failRouter)
        }
    }

    /**
     * Each subclass here calls super first, so these shared fields are collected before the
     * view-specific ones.
     */
    open fun collectFields() {
        collectStyle()
        collectActiveStyle()
        collectFor()
        collectIf()
        collectActionUrl()
        collectExpose()
        collectShadow()
    }

    /**
     * A null or blank key, or a missing engine, makes this a no-op. The value goes to the scope
     * data only when it reports the key as scoped; otherwise, including when there is no scope
     * data, it goes to the root data.
     */
    fun putData(key: String?, value: Any) {
        if (key.isNullOrBlank()) return
        val js = engine ?: return
        if (scopeData?.isScoped(key) == true) {
            scopeData?.setValue(js, key, value)
        } else {
            rootData?.setValue(js, key, value)
        }
        collectField(key)
    }

    fun prepare() {
        setPrepared(false)
        collectFields()
    }

    /**
     * Needs action, expose and report all non-null. Unlike collectReport, this collects mid, ctid
     * and exposure times, and no eid.
     */
    fun collectExpose() {
        if (viewModel.action?.expose?.report == null) {
            return
        }
        collectField(viewModel.action!!.expose!!.report!!.buttonName)
        collectField(viewModel.action!!.expose!!.report!!.cid)
        collectField(viewModel.action!!.expose!!.report!!.pid)
        collectField(viewModel.action!!.expose!!.report!!.mid)
        collectField(viewModel.action!!.expose!!.report!!.ctid)
        collectField(viewModel.action!!.expose!!.report!!.exposureTimes)
        collectParams(viewModel.action!!.expose!!.report!!.busInfo)
    }

    fun collectActionUrl() {
        val click = viewModel.action?.click ?: return
        if (!click.url.isNullOrBlank()) {
            collectField(click.url)
        }
    }

    fun collectFor() {
        if (viewModel.hasFor()) {
            collectField(viewModel.mFor)
        }
    }

    fun collectIf() {
        if (viewModel.hasIf()) {
            collectCondition(viewModel.mIf)
        }
    }

    /**
     * Only a click report counts; an expose report alone returns false.
     */
    fun hasReport(): Boolean {
        return viewModel.action?.click?.report != null
    }
}

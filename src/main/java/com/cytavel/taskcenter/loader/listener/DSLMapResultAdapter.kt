/*
 * Builds a task result bean from a raw data map plus the given task params.
 */
package com.cytavel.taskcenter.loader.listener

import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.loader.model.TaskResultBean

/**
 * 基于 Map 数据的任务结果 Adapter
 */
class DSLMapResultAdapter(private val data: Map<String, Any?>, private val params: TaskParams) :
    BaseResultAdapter() {

    /**
     * Built on first access and then cached. A missing or non-String displayStyleLink gives an
     * empty styleUrl, and a non-Map unionTaskGroup gives null styleData.
     */
    private val resultBeanLazy = lazy {
        val bean = TaskResultBean(params)
        bean.styleUrl = data["displayStyleLink"] as? String ?: ""
        bean.styleData = data["unionTaskGroup"] as? Map<String, Any?>
        return@lazy bean
    }

    override val resultBean: TaskResultBean
        get() = resultBeanLazy.value
}

/*
 * Builds a task result bean from an HBTaskEntity, taking the params from the entity's request
 * info.
 */
package com.cytavel.taskcenter.loader.listener

import com.cytavel.taskcenter.loader.model.TaskResultBean
import com.cytavel.taskcenter.service.response.HBTaskEntity

/**
 * 基于 HBTaskEntity 的任务结果 Adapter
 */
internal class DSLResultAdapter(private val entity: HBTaskEntity) : BaseResultAdapter() {

    /**
     * Built once on first access, then reused. A null unionTaskGroup stays null styleData.
     */
    private val resultBeanLazy = lazy {
        TaskResultBean(entity.reqInfo._taskParams).also {
            it.styleUrl = entity.displayStyleLink
            it.styleData = entity.unionTaskGroup as Map<String, Any?>?
        }
    }

    override val resultBean: TaskResultBean
        get() = resultBeanLazy.value
}

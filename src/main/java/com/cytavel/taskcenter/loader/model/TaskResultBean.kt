/*
 * A mutable holder for one task's params, style link, style map, status and component type.
 */
package com.cytavel.taskcenter.loader.model

import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType

/**
 * 任务结果数据Bean
 */
class TaskResultBean(val params: TaskParams) {
    var styleUrl: String? = null
    var styleData: Map<String, Any?>? = null
    var taskStatus: String? = null
    /**
     * Stays UNKNOWN unless it is set, and BaseResultAdapter then tracks it as an entrance.
     */
    var componentType: ComponentType = ComponentType.UNKNOWN
}

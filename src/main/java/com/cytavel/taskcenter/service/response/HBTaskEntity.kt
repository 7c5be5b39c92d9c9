/*
 * Response holder for the task group map, its display style link and the request that produced it.
 */
package com.cytavel.taskcenter.service.response

import com.cytavel.taskcenter.service.request.HBTaskRequest

import java.util.HashMap

internal class HBTaskEntity {
    var unionTaskGroup: HashMap<String, Any?>? = null

    /**
     * Must be assigned before it is read, or the read throws.
     */
    internal lateinit var reqInfo: HBTaskRequest

    var displayStyleLink: String? = null
}

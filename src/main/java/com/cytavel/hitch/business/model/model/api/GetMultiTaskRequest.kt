/*
 * Request model filtering a task list by scene names and task statuses.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue

import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("mars.task.showTaskList")
@JsonIgnoreProperties(ignoreUnknown = true)
class GetMultiTaskRequest : HitchApiModel() {
    var sceneNameEn = ""
    var subSceneNameEn = ""
    /**
     * Declared as List, so callers assign a new list rather than add to this one.
     */
    var taskStatusList: List<String> = mutableListOf()
    var queryUnrewardedTasks = true
    var channelId: Int = 4
}

/*
 * Request tagged mars.task.acceptTaskList that sends a list of TakeMultiTaskInfo entries. Its
 * channelId defaults to 4, as in TakeMultiTaskAwardRequest, and taskList starts as an empty
 * ArrayList.
 */
package com.cytavel.hitch.business.model.model.api

import com.cytavel.hitch.business.model.HitchApiModel
import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@ActionValue("mars.task.acceptTaskList")
@JsonIgnoreProperties(ignoreUnknown = true)
class TakeMultiTaskRequest : HitchApiModel() {

    var channelId = 4

    var sceneNameEn = ""

    var subSceneNameEn = ""

    var taskList: List<TakeMultiTaskInfo> = arrayListOf()
}

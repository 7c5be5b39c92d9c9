/*
 * Request body for the task-list call, with scene names copied from TaskParams, location codes
 * from LocationManager, and fixed status, channel and component values.
 */
package com.cytavel.taskcenter.service.request

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.rewardad.service.request.BaseRequest
import com.cytavel.taskcenter.TaskParams
import com.cytavel.taskcenter.ext.ComponentType

import org.codehaus.jackson.annotate.JsonIgnore

@ActionValue("mars.task.showTaskList")
internal class HBTaskRequest(
    @JsonIgnore
    val _taskParams: TaskParams,
) : BaseRequest() {
    var sceneNameEn: String = _taskParams.sceneName

    var subSceneNameEn: String = _taskParams.subSceneName

    var taskStatusList: Array<String> = arrayOf(
        "INIT", "RUNNING", "FINISHED"
    )

    var queryUnrewardedTasks: Boolean = true   // 是否查询尚未领取奖励的任务

    var channelId: Int = 4   // 当前展示的渠道Id

    var cityCode: String = ""

    var adCode: String = ""

    var componentType: Int = ComponentType.DIALOG.value

    /**
     * Runs after the initializers above, so these values replace the empty defaults.
     */
    init {
        cityCode = LocationManager.getInstance().curCityCode
        adCode = LocationManager.getInstance().curAdCode
    }
}

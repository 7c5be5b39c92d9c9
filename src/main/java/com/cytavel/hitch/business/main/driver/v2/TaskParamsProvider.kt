/*
 * Builds new TaskParams on each call, with fixed scene and sub-scene names for the driver
 * homepage.
 */
package com.cytavel.hitch.business.main.driver.v2

import com.cytavel.taskcenter.TaskParams

internal object TaskParamsProvider : () -> TaskParams {
    override fun invoke(): TaskParams = TaskParams.Builder()
        .sceneName("hitch_driv")
        .subSceneName("hitch_driv_homepage")
        .build()
}

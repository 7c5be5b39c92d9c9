/*
 * Builds task-center parameters for the passenger homepage, returning a new TaskParams on each
 * call with fixed page, scene and sub-scene names.
 */
package com.cytavel.hitch.business.main.passenger

import com.cytavel.taskcenter.TaskParams

/**
 * 封装常用的资源位参数
 */
internal object HitchPassengerSceneParams : () -> TaskParams {
    override fun invoke(): TaskParams {
        return TaskParams.Builder()
            .pageId("pax_homepage_new")
            .sceneName("hitch_driv_passengers")
            .subSceneName("hitch_driv_passengers_sub")
            .build()
    }
}

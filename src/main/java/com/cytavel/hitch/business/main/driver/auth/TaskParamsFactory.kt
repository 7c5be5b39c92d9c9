/*
 * Supplier producing task-center params with a fixed scene and sub-scene name, rebuilt on every
 * call.
 */
package com.cytavel.hitch.business.main.driver.auth

import com.cytavel.taskcenter.TaskParams

internal object TaskParamsFactory : () -> TaskParams {

    override fun invoke(): TaskParams {
        return TaskParams.Builder().sceneName("hitch_driv").subSceneName("hitch_driv_homepage").build()
    }

}

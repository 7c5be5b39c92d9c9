/*
 * Startup task that initializes the HLRouter extension with the environment tag given at
 * construction.
 */
package com.cytavel.atlas.application.task

import com.cytavel.component.hlrouter.extension.HLRouterExtension
import com.cytavel.startup.task.MainTask

class HLRouterNetTask(val envTag: String) : MainTask() {
    override fun run() {
        HLRouterExtension.getInstance().init(envTag)
    }
}

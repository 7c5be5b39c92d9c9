package com.cytavel.atlas.services

import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService
import com.sankuai.waimai.router.generated.service.ServiceInit_849ffa88947ea68d36ccd745cd29e48b
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start's home-page-load hook, found through its router table as the home page asks for them, turns the start switches on. */
@RunWith(RobolectricTestRunner::class)
class TaskInitServiceTableTest {

    @Test
    fun afterHomePageLoadTurnsTheStartSwitchesOn() {
        val app = RuntimeEnvironment.getApplication()
        ServiceInit_849ffa88947ea68d36ccd745cd29e48b.init()
        val hook = HelloRouter.getServices(IHomePageLoadService::class.java).single { it is TaskInitService }

        hook.afterHomePageLoad(app)

        val sp = StartupOptGrayTask.getStartupOptSpHandle(app)
        assertTrue(sp.getBoolean(StartupOptGrayTask.getStartupOptimizeKey(), false))
        assertTrue(sp.getBoolean(StartupOptGrayTask.getStartupGraySwitchKey(), false))
    }
}

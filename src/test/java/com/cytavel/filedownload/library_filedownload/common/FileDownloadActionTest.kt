package com.cytavel.filedownload.library_filedownload.common

import com.cytavel.actionqueue.IActionPriority
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.filedownload.library_filedownload.utils.DownloadSPManager
import com.cytavel.router.HelloRouter
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The download queue's start action, found as the generated ServiceInit registers it and run as the delayed action queue runs it. */
@RunWith(RobolectricTestRunner::class)
class FileDownloadActionTest {

    @After
    fun forgetWhatWasRead() {
        // the config centre's accessors outlive a test; a finished fetch is what makes them forget
        ConfigCenterManager.getInstance().onModuleUpdated("Platform", true)
    }

    @Test
    fun afterHomeActionSyncsTheQueueFromTheConfigCentre() {
        val app = RuntimeEnvironment.getApplication()
        // the config centre opened by an earlier test still serves that test's fetched Platform module
        ConfigCenterManager::class.java.getDeclaredField("repository").apply { isAccessible = true }.set(null, null)
        ConfigCenterManager.getInstance().onModuleUpdated("Platform", true)
        ConfigCenterManager.init(app)
        DownloadSPManager.initialize(app)
        DownloadSPManager.putString(DownloadTaskConfigCenter.SP_QUEUE_KEY, "[{\"name\":\"stale\"}]")
        ServiceLoader.put(IActionUpdateConfiguration::class.java,
            "com.cytavel.filedownload.library_filedownload.common.FileDownloadAction", FileDownloadAction::class.java, false)

        val action = HelloRouter.getServices(IActionUpdateConfiguration::class.java).single { it is FileDownloadAction }
        assertEquals(1, (action as IActionPriority).priority())
        action.asyncUpdateConfiguration(app)
        // the Platform module holds no queue, so the stale stored queue is replaced by an empty one
        assertEquals("", DownloadTaskConfigCenter.getQueueJson())
    }
}

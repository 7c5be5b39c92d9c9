package com.cytavel.taskcenter

import android.os.Looper
import backend.StandInServer
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.taskcenter.loader.container.listener.IOnContainerListener
import com.cytavel.taskcenter.loader.container.widget.TaskCenterView
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The task-centre card (the RN TaskCenterView) asks the marketing gateway, here the stand-in backend, for its scene's tasks. */
@RunWith(RobolectricTestRunner::class)
class TaskCenterViewTest {

    private fun load(view: TaskCenterView): String {
        var result: String? = null
        view.load(TaskParams.Builder().pageId("p").sceneName("home").subSceneName("top").build(), object : IOnContainerListener {
            override fun onLoadSuccess() { result = "success" }
            override fun onLoadFailed(code: Int, message: String?) { result = "failed $code" }
        })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return result.toString()
    }

    @Test
    fun aSceneWithTasksLoadsAndAnEmptyListOrAFailedAnswerIsAFailure() {
        val folder = Files.createTempDirectory("answers").toFile()
        val answer = File(folder, "mars.task.showTaskList.json")
        val server = StandInServer.start(folder)
        try {
            val app = RuntimeEnvironment.getApplication()
            Fetch.init(app, Config())
            val view = TaskCenterView(app)

            answer.writeText("""{"code":0,"data":{"taskList":[{"taskId":"t1"}]}}""")
            assertEquals("success", load(view))

            answer.writeText("""{"code":0,"data":{}}""")
            assertEquals("failed 0", load(view))

            answer.writeText("""{"code":103,"msg":"busy"}""")
            assertEquals("failed 103", load(view))
        } finally {
            server.stop()
        }
    }
}

package com.cytavel.filedownload.library_filedownload

import android.os.Looper
import backend.StandInServer
import com.cytavel.filedownload.library_filedownload.listener.HBDownloadTaskListener1
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A file downloaded through the app's download queue from the stand-in backend; a missing one fails. */
@RunWith(RobolectricTestRunner::class)
class FileDownLoadManagerTest {

    @Test
    fun queuedDownloadCompletesAndMissingFileEndsInError() {
        val answers = Files.createTempDirectory("files").toFile()
        File(answers, "pkg.json").writeText("""{"package":"ok"}""")
        val server = StandInServer.start(answers)
        val target = Files.createTempDirectory("downloads").toFile()
        val ends = HashMap<String, EndCause>()
        val listener = object : HBDownloadTaskListener1() {
            override fun onTaskEnd(task: DownloadTask, cause: EndCause, e: Exception?, model: Listener1Assist.Listener1Model) {
                ends[task.filename!!] = cause
            }
        }

        FileDownLoadManager.getInstance().enqueue(target.path, server.url() + "pkg", "pkg.bin", listener)
        FileDownLoadManager.getInstance().enqueue(target.path, server.url() + "gone", "gone.bin", listener)
        val end = System.currentTimeMillis() + 15_000
        while (ends.size < 2) {
            assertTrue("downloads ended in time", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(EndCause.COMPLETED, ends["pkg.bin"])
        assertEquals("""{"package":"ok"}""", File(target, "pkg.bin").readText())
        assertEquals(EndCause.ERROR, ends["gone.bin"])
        server.stop()
    }
}

package com.cytavel.filemanager.download.service

import android.content.Intent
import android.os.Looper
import com.cytavel.filemanager.download.DownloadStatus
import com.cytavel.filemanager.download.database.DownloadDatabase
import com.cytavel.filemanager.download.entity.DownloadInfo
import com.cytavel.filemanager.download.entity.DownloadRequestInfo
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** DownLoadService, started with the request queue extra, downloads from a loopback server. */
@RunWith(RobolectricTestRunner::class)
class DownLoadServiceTest {
    private val body = ByteArray(10_000) { (it % 251).toByte() }
    private val server = MockWebServer()
    private val ranges = mutableListOf<String?>()
    private val context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.path != "/file.bin") return MockResponse().setResponseCode(404)
                if (request.method == "HEAD") {
                    return MockResponse().setHeader("Content-Length", body.size).setHeader("Accept-Ranges", "bytes")
                }
                val range = request.getHeader("RANGE")
                ranges.add(range)
                val from = range?.removePrefix("bytes=")?.substringBefore('-')?.toInt() ?: 0
                return MockResponse().setBody(Buffer().write(body, from, body.size - from))
            }
        }
        server.start()
    }

    @After
    fun tearDown() = server.shutdown()

    private fun start(request: DownloadRequestInfo) {
        val intent = Intent(context, DownLoadService::class.java)
            .putExtra("EXTRA_DOWNLOAD_QUEUE", arrayListOf(request))
        Robolectric.buildService(DownLoadService::class.java, intent).create().startCommand(0, 1)
    }

    private fun awaitRecord(request: DownloadRequestInfo, status: DownloadStatus): DownloadInfo {
        val dao = DownloadDatabase.getDatabase(context).getDownloadDao()
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val info = dao.findByBusinessTypeAndUniqueId(request.businessType, request.getUniqueId()).firstOrNull()
            if (info?.statusCode == status.statusCode) return info
            Thread.sleep(20)
        }
        throw AssertionError("no $status record")
    }

    @Test
    fun downloadsTheQueuedFileAndRecordsItsMd5() {
        val target = File(context.filesDir, "file.bin")
        val request = DownloadRequestInfo("test", server.url("/file.bin").toString(), target, "action.download")
        start(request)

        val info = awaitRecord(request, DownloadStatus.StatusComplete)
        assertTrue(body.contentEquals(target.readBytes()))
        assertEquals(body.size.toLong(), info.location)
        assertEquals(32, info.fileMd5!!.length)
    }

    @Test
    fun resumesFromTheSavedLocationWithARangeRequest() {
        val target = File(context.filesDir, "resume.bin")
        target.writeBytes(body.copyOf(4000))
        val request = DownloadRequestInfo("test", server.url("/file.bin").toString(), target, "action.download")
        val saved = request.getDownloadInfo(context).apply {
            fileSize = body.size.toLong(); location = 4000; hasRange = true
            statusCode = DownloadStatus.StatusPause.statusCode
        }
        DownloadDatabase.getDatabase(context).getDownloadDao().update(saved)
        start(request)

        awaitRecord(request, DownloadStatus.StatusComplete)
        assertEquals(listOf<String?>("bytes=4000-10000"), ranges)
        assertTrue(body.contentEquals(target.readBytes()))
    }

    @Test
    fun withoutRangeSupportASavedLocationStartsTheFileOver() {
        val target = File(context.filesDir, "norange.bin")
        target.writeBytes(body.copyOf(4000))
        val request = DownloadRequestInfo("test", server.url("/file.bin").toString(), target, "action.download")
        val saved = request.getDownloadInfo(context).apply {
            fileSize = body.size.toLong(); location = 4000; hasRange = false
            statusCode = DownloadStatus.StatusPause.statusCode
        }
        DownloadDatabase.getDatabase(context).getDownloadDao().update(saved)
        start(request)

        awaitRecord(request, DownloadStatus.StatusComplete)
        assertTrue(body.contentEquals(target.readBytes()))
    }

    @Test
    fun failsWhenTheServerGivesNoLength() {
        val request = DownloadRequestInfo("test", server.url("/missing.bin").toString(),
            File(context.filesDir, "missing.bin"), "action.download")
        start(request)

        awaitRecord(request, DownloadStatus.StatusFail)
        assertTrue(!File(context.filesDir, "missing.bin").exists())
    }

    @Test
    fun aCompletedFileOnDiskIsNotFetchedAgain() {
        val target = File(context.filesDir, "done.bin").apply { writeBytes(body) }
        val request = DownloadRequestInfo("test", server.url("/file.bin").toString(), target, "action.download")
        val done = request.getDownloadInfo(context).apply {
            fileSize = body.size.toLong(); location = fileSize
            statusCode = DownloadStatus.StatusComplete.statusCode
        }
        DownloadDatabase.getDatabase(context).getDownloadDao().update(done)
        start(request)

        Thread.sleep(200)
        assertEquals(0, server.requestCount)
    }
}

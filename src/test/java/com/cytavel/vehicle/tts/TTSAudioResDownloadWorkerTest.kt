package com.cytavel.vehicle.tts

import android.app.ActivityManager
import android.os.Looper
import android.os.Process
import androidx.work.Configuration
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The TTS voice pack download as WorkManager runs it: the worker fetches the zip at its url and
 * unpacks it into the cache, where the players find the voice files.
 */
@RunWith(RobolectricTestRunner::class)
class TTSAudioResDownloadWorkerTest {

    private val app get() = RuntimeEnvironment.getApplication()
    private var server: HttpServer? = null

    @After
    fun stop() {
        server?.stop(0)
    }

    private fun zip(vararg files: Pair<String, String>): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip ->
            files.forEach { (name, text) ->
                zip.putNextEntry(ZipEntry(name))
                zip.write(text.toByteArray())
                zip.closeEntry()
            }
        }
    }.toByteArray()

    private fun runDownload(pack: ByteArray): WorkInfo {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/pack.zip") { exchange ->
                exchange.sendResponseHeaders(200, pack.size.toLong())
                exchange.responseBody.use { it.write(pack) }
            }
            start()
        }
        // the app's own process, where WorkManager runs work in-process, then what the manifest's
        // WorkManagerInitializer does at the app's start
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
            ActivityManager.RunningAppProcessInfo().apply { processName = app.packageName; pid = Process.myPid() }
        ))
        // a WorkManager made for this test's application, as one an earlier test made would run the work in that one's cache
        listOf("sDefaultInstance", "sDelegatedInstance").forEach { WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        try {
            WorkManager.initialize(app, Configuration.Builder().build())
        } catch (alreadyStarted: IllegalStateException) {
        }
        val request = OneTimeWorkRequest.Builder(TTSAudioResDownloadWorker::class.java)
            .setInputData(Data.Builder().putString(TTSAudioResDownloadWorker.KEY_URL, "http://127.0.0.1:${server!!.address.port}/pack.zip").build())
            .build()
        WorkManager.getInstance(app).enqueue(request)

        var info = WorkManager.getInstance(app).getWorkInfoById(request.id).get()
        val end = System.currentTimeMillis() + 15_000
        while (!info.state.isFinished && !(info.state == WorkInfo.State.ENQUEUED && info.runAttemptCount > 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
            info = WorkManager.getInstance(app).getWorkInfoById(request.id).get()
        }
        return info
    }

    @Test
    fun workerUnpacksTheVoicePackIntoTheCache() {
        val info = runDownload(zip("welcome.mp3" to "voice"))

        assertEquals(WorkInfo.State.SUCCEEDED, info.state)
        assertEquals("voice", File(app.cacheDir, "tts_network_audio_res/welcome.mp3").readText())
    }

    @Test
    fun packWithAPathOutsideItsFolderIsRefusedAndRetried() {
        val info = runDownload(zip("welcome.mp3" to "voice", "../escape.mp3" to "outside"))

        assertEquals(WorkInfo.State.ENQUEUED, info.state)
        assertEquals(1, info.runAttemptCount)
        assertFalse(File(app.cacheDir, "escape.mp3").exists())
        assertFalse(File(app.cacheDir, "tts_network_audio_res").exists())
    }
}

package com.hb.ride.sparrow

import android.app.Activity
import android.os.Looper
import backend.StandInServer
import com.cytavel.dbbundle.DBHelper
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader
import com.cytavel.sparrow_gateway.bases.SparrowMethodCallback
import com.cytavel.sparrow_gateway.handler.FlutterMethodChannelHandler
import java.io.File
import java.nio.file.Files
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The "ride_network_image_service" Sparrow service of the platform table, uploading to the stand-in backend as the start sets it up. */
@RunWith(RobolectricTestRunner::class)
class ImageUploadNativeServiceTest {

    private val folder: File = Files.createTempDirectory("upload-answers").toFile()
    private lateinit var backend: StandInServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        backend = StandInServer.start(folder)
        val app = RuntimeEnvironment.getApplication()
        // the start's DatabaseTask opens the database the upload's token is read from
        DBHelper.init(app)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // the start's platform table registers the service
        HLPlatformServiceLoader.initialize(RuntimeEnvironment.getApplication())
    }

    @After
    fun stopBackend() = backend.stop()

    private fun answer(name: String, json: String) = File(folder, "$name.json").writeText(json)

    private fun upload(vararg paths: String): Map<*, *> {
        var answer: Any? = null
        FlutterMethodChannelHandler.performAction(activity, activity, "action:/ride_network_image_service/uploadImage",
            hashMapOf<String, Any>("data" to mapOf("imagePaths" to paths.toList(), "imageScene" to 3)),
            object : SparrowMethodCallback {
                override fun notImplemented() { answer = "not implemented" }
                override fun onCallback(result: Any?) { answer = result }
                override fun onEmptyCallback() { answer = "empty" }
            })
        val end = System.currentTimeMillis() + 30_000
        while (answer == null) {
            assertTrue("uploaded in time", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return answer as Map<*, *>
    }

    private fun image(name: String) = File(Files.createTempDirectory("images").toFile(), name).apply { writeBytes(byteArrayOf(1, 2, 3)) }

    @Test
    fun uploadImageAnswersEachImagesUrl() {
        val photo = image("trip.jpg")
        answer("upload.image.ossurl", """{"code":0,"data":{"uploadUrl":"${backend.url()}oss/trip.jpg","imageUrl":"https://img.example/trip.jpg"}}""")
        answer("oss_trip.jpg", "{}")

        val answer = upload(photo.path)
        assertEquals(answer.toString(), true, answer["success"])
        val image = (answer["images"] as List<*>).single() as Map<*, *>
        assertEquals(photo.path, image["path"])
        assertEquals("https://img.example/trip.jpg", image["url"])
        // an uploaded file is deleted unless the caller keeps it
        assertFalse(photo.exists())
    }

    @Test
    fun aRefusedUrlOrAMissingFileFailsThatImageAlone() {
        answer("upload.image.ossurl", """{"code":0,"data":{"uploadUrl":"${backend.url()}oss/trip.jpg","imageUrl":"https://img.example/trip.jpg"}}""")
        answer("oss_trip.jpg", "{}")
        val answer = upload(image("trip.jpg").path, "/no/such/photo.jpg")
        assertEquals(false, answer["success"])
        val (kept, missing) = (answer["images"] as List<*>).map { it as Map<*, *> }
        assertEquals(answer.toString(), true, kept["success"])
        assertEquals(-1, missing["code"])

        // the upload host answers no url: the host's status comes back
        File(folder, "upload.image.ossurl.json").delete()
        val refused = (upload(image("a.jpg").path)["images"] as List<*>).single() as Map<*, *>
        assertEquals(false, refused["success"])
        assertEquals(404, refused["code"])
    }
}

package com.cytavel.userbundle

import android.os.Looper
import backend.StandInServer
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.dbbundle.DBHelper
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.RequestBodyProxy
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * The user pages' backend in a test: the HTTP stand-in answering from a fresh folder, and every request the platform
 * gateway sends kept by its action. [stop] in the test's @After.
 */
class RecordedBackend(userId: String = "", accessToken: String = "") {
    val folder: File = Files.createTempDirectory("answers").toFile()
    val sent = mutableMapOf<String, JSONObject>()
    private val server = StandInServer.start(folder)

    init {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        ConfigCenterManager.init(app)
        Fetch.init(app, Config().apply {
            callListener = object : HttpCallListener {
                override fun onResponse(response: Response, providerUrl: String, apiValue: String?, code: String, msg: String?, cost: Long) {
                    val body = JSONObject((response.request().body() as RequestBodyProxy).value)
                    sent[body.getString("action")] = body
                }

                override fun onException(request: Request, response: Response?, providerUrl: String, apiValue: String?, cost: Long, exception: Throwable) {}
            }
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = userId
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = accessToken
            }
        })
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
    }

    fun stop() {
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        server.stop()
    }

    /** Runs the main looper until [done] or five seconds have passed. */
    fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}

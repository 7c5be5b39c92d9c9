package com.cytavel.atlas.business.push

import backend.StandInServer
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.RequestBodyProxy
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.nio.file.Files
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** A tapped push whose metric info names a service: the click goes to that action, for that user. */
@RunWith(RobolectricTestRunner::class)
class PushDataHelperTest {

    @Test
    fun tappedPushReportsTheClickToTheServiceItNames() {
        val app = RuntimeEnvironment.getApplication()
        val folder = Files.createTempDirectory("answers").toFile()
        val server = StandInServer.start(folder)
        File(folder, "push.notify.clicked.json").writeText("""{"code":0,"msg":"ok","data":null}""")
        val sent = LinkedBlockingQueue<JSONObject>()
        Fetch.init(app, Config().apply {
            callListener = object : HttpCallListener {
                override fun onResponse(response: Response, providerUrl: String, apiValue: String?, code: String, msg: String?, cost: Long) {
                    sent.add(JSONObject((response.request().body() as RequestBodyProxy).value))
                }

                override fun onException(request: Request, response: Response?, providerUrl: String, apiValue: String?, cost: Long, exception: Throwable) {}
            }
        })
        Fetch.getRetrofits().remove(BizTypeEnum.PLATFORM.bizType)
        try {
            val metricInfo = JSONObject().put("notifyService",
                JSONObject().put("action", "push.notify.clicked").put("userGuid", "guid-1")).toString()
            PushDataHelper.reportPushClick(app, JSONObject().put("msg_id", "msg-1").put("metric_info", metricInfo).toString())

            val body = sent.poll(10, TimeUnit.SECONDS)!!
            assertEquals("push.notify.clicked", body.getString("action"))
            assertEquals("guid-1", body.getString("userGuid"))
        } finally {
            server.stop()
        }
    }
}

package com.cytavel.vehicle.middle.evaluation

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.StandInServer
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.hellobikeatlas.R
import com.cytavel.networking.http.core.AuthInfoProvider
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.networking.http.core.HttpCallListener
import com.cytavel.networking.http.core.RequestBodyProxy
import com.cytavel.vehicle.middle.evaluation.activity.EvaluationActivity
import com.cytavel.vehicle.middle.evaluation.activity.EvaluationResultActivity
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.file.Files

/**
 * The evaluation pages, opened with the intents their openActivity helpers build: one gives an
 * evaluation with the tags offered for the chosen score, the other shows the one given.
 */
@RunWith(RobolectricTestRunner::class)
class EvaluationActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var folder: File
    private lateinit var server: StandInServer
    private val sent = mutableMapOf<String, JSONObject>()

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        Fetch.init(app, Config().apply {
            callListener = object : HttpCallListener {
                override fun onResponse(response: Response, providerUrl: String, apiValue: String?, code: String, msg: String?, cost: Long) {
                    val body = JSONObject((response.request().body() as RequestBodyProxy).value)
                    sent[body.getString("action")] = body
                }

                override fun onException(request: Request, response: Response?, providerUrl: String, apiValue: String?, cost: Long, exception: Throwable) {}
            }
            authInfoProvider = object : AuthInfoProvider {
                override fun getUserId() = "42"
                override fun getDeviceId() = "device-1"
                override fun getAccessToken() = "tok-1"
            }
        })
        // The hitch client an earlier test cached keeps that test's (maybe empty) token: build it again with this one's.
        Fetch.getRetrofits().remove(BizTypeEnum.HITCH.bizType)
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun idleUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aScoreWithACheckedTagIsSubmittedAndHandedBack() {
        File(folder, "hitch.comment.evaluation.tags.json").writeText("""{"code":0,"data":[
            {"score":3,"commentDescription":"OK","tags":[{"tagText":"Late"}]},
            {"score":5,"commentDescription":"Great","tags":[{"tagText":"On time"},{"tagText":"Clean car"}]}]}""")
        File(folder, "hitch.comment.evaluation.submit.json").writeText("""{"code":0,"data":null}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        EvaluationActivity.openActivity(host, 7, 4, 1, "pj-1", "dj-1", "p-1", "d-1")
        val page = Robolectric.buildActivity(EvaluationActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        idleUntil { sent.containsKey("hitch.comment.evaluation.tags") }

        (page.findViewById<ViewGroup>(R.id.markStarView).getChildAt(4)).performClick()
        val tags = page.findViewById<ViewGroup>(R.id.fl_tag)
        assertEquals("Great", page.findViewById<TextView>(R.id.start_desc).text.toString())
        assertEquals(listOf("On time", "Clean car"), (0 until tags.childCount).map { (tags.getChildAt(it) as TextView).text.toString() })
        page.findViewById<View>(R.id.bt_submit).performClick()
        assertEquals(null, sent["hitch.comment.evaluation.submit"])

        tags.getChildAt(1).performClick()
        page.findViewById<View>(R.id.bt_submit).performClick()
        idleUntil { page.isFinishing }

        val submit = sent.getValue("hitch.comment.evaluation.submit")
        assertEquals(5, submit.getInt("score"))
        assertEquals("Clean car", submit.getString("tag"))
        assertEquals("pj-1", submit.getString("passengerJourneyId"))
        assertEquals(Activity.RESULT_OK, shadowOf(page).resultCode)
        assertEquals(5, shadowOf(page).resultIntent.getIntExtra(EvaluationActivity.SCORE, 0))
    }

    @Test
    fun aLowScoreGivenByThePassengerShowsTheTipAndTheComment() {
        File(folder, "hitch.comment.evaluation.query.json").writeText("""{"code":0,"data":
            {"score":2,"commentDescription":"Poor","tags":[{"tagText":"Late"}],"comment":"Waited long"}}""")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        EvaluationResultActivity.openActivity(host, 4, 1, "pj-2", "dj-2")
        val page = Robolectric.buildActivity(EvaluationResultActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val comment = page.findViewById<TextView>(R.id.tv_comment)
        idleUntil { comment.visibility == View.VISIBLE }

        assertEquals("\u201cWaited long\u201d", comment.text.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_tips).visibility)
        assertEquals("Poor", page.findViewById<TextView>(R.id.tv_comment_description).text.toString())
        assertEquals("dj-2", sent.getValue("hitch.comment.evaluation.query").getString("driverJourneyId"))
    }
}

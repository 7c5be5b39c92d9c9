package com.cytavel.bundlelibrary.business.easyHttp

import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenterTest
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.codehaus.jackson.annotate.JsonIgnoreProperties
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

@JsonIgnoreProperties(ignoreUnknown = true)
class Named {
    var name: String? = null
}

class NameRequest(url: String) : EasyApiRequest<Named>("test.name", url) {
    override fun getDataClazz() = Named::class.java
}

class MustLoginNameRequest(url: String) : EasyMustLoginApiRequest<Named>("test.name", url) {
    override fun getDataClazz() = Named::class.java
}

@RunWith(RobolectricTestRunner::class)
class EasyHttpTest {

    private val server = MockWebServer()
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        DBHelper.init(RuntimeEnvironment.getApplication())
        DBAccessor.getInstance().userDBAccessor.clearLoginInfo()
        server.start()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun theAnswerReachesTheSuccessBlockAndAFailureWithoutABlockReachesThePresenter() {
        server.enqueue(MockResponse().setBody("""{"code":0,"data":{"name":"bike"}}"""))
        server.enqueue(MockResponse().setBody("""{"code":5,"msg":"nope"}"""))
        val url = server.url("/api").toString()
        var got: String? = null
        var started = false
        sendRequest(activity, NameRequest(url)) {
            onStart { started = true }
            onSuccess { got = it.name }
        }
        AbstractMustLoginPresenterTest.waitFor { got != null }
        assertTrue(started)
        assertEquals("bike", got)
        assertTrue(server.takeRequest().body.readUtf8().contains("\"action\":\"test.name\""))

        val errors = mutableListOf<String?>()
        val presenter = object : AbstractPresenter(activity, { errors.add(it) }) {}
        sendRequest(activity, NameRequest(url), presenter) {}
        AbstractMustLoginPresenterTest.waitFor { errors.isNotEmpty() }
        assertEquals(listOf("nope"), errors)
    }

    @Test
    fun anImmediateRequestRunsItsStartBlockOnce() {
        server.enqueue(MockResponse().setBody("""{"code":0,"data":{"name":"bike"}}"""))
        var starts = 0
        var got: String? = null
        sendRequest(activity, NameRequest(server.url("/api").toString())) {
            onStart { starts++ }
            onSuccess { got = it.name }
        }
        AbstractMustLoginPresenterTest.waitFor { got != null }
        assertEquals(1, starts)
    }

    @Test
    fun withoutALoginNothingIsSentAndTheLoginScreenOpensInANewTask() {
        sendMustLoginRequest(activity, MustLoginNameRequest(server.url("/api").toString())) {
            onSuccess { throw AssertionError("no answer expected") }
        }
        var intent: android.content.Intent? = null
        AbstractMustLoginPresenterTest.waitFor { shadowOf(activity).nextStartedActivity?.also { intent = it } != null }
        assertEquals("com.cytavel.userbundle.business.login.LoginActivity", intent!!.component!!.className)
        assertTrue(intent!!.flags and android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertEquals(0, server.requestCount)
    }
}

package com.cytavel.allpay.sign.helper

import android.app.Activity
import android.os.Looper
import backend.StandInServer
import com.cytavel.allpay.init.AllPayConfig
import com.cytavel.allpay.init.InitDataHolder
import com.cytavel.allpay.sign.model.BalanceSignError
import com.cytavel.gateway.FetchManager
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import java.io.File
import java.lang.ref.WeakReference
import java.nio.file.Files
import java.time.Duration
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

/**
 * The balance-sign result poll asks the backend (com.alphapay.authSignQuery) through the pay
 * SDK's retrofit until it answers "Y", and gives up with a timeout after its retries.
 */
@RunWith(RobolectricTestRunner::class)
class GetBalanceSignResultHelperTest {
    private lateinit var folder: File
    private lateinit var server: StandInServer
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        folder = Files.createTempDirectory("answers").toFile()
        server = StandInServer.start(folder)
        Fetch.init(RuntimeEnvironment.getApplication(), Config())
        InitDataHolder.config = AllPayConfig().apply {
            retrofit = FetchManager.getInstance().loadBizType(BizTypeEnum.PLATFORM.bizType)
        }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        server.stop()
        InitDataHolder.config = null
    }

    private fun poll(retryCount: Int, answer: String): Pair<Boolean, Int?> {
        File(folder, "com.alphapay.authSignQuery.json").writeText(answer)
        var succeeded = false
        var failCode: Int? = null
        GetBalanceSignResultHelper(WeakReference(activity), retryCount)
            .startQuery({ succeeded = true }, { code, _ -> failCode = code })
        val end = System.currentTimeMillis() + 30000
        while (!succeeded && failCode == null && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        }
        return succeeded to failCode
    }

    @Test
    fun signedAnswerEndsThePollWithSuccess() {
        val (succeeded, failCode) = poll(2, """{"code":0,"msg":"ok","data":{"signResult":"Y"}}""")
        assertTrue(succeeded)
        assertEquals(null, failCode)
    }

    @Test
    fun unsignedAnswersRunOutAsATimeout() {
        val (succeeded, failCode) = poll(1, """{"code":0,"msg":"ok","data":{"signResult":"N"}}""")
        assertFalse(succeeded)
        assertEquals(BalanceSignError.TIMEOUT_ERROR.errorCode, failCode)
    }
}

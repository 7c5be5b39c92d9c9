package com.cytavel.platform.accountinfo

import android.content.Context
import android.os.Looper
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.listener.OnLoadFailListener
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener
import com.cytavel.platform.pages.TestAccountService
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A loader whose server answers come from a queue, counting the requests it sends. */
class QueuedLoader(private val answers: ArrayDeque<HiResponse<String>>) : BaseCacheUserInfo<String>() {
    var requests = 0
    override fun getCacheTime() = 60_000
    override suspend fun connect(context: Context): HiResponse<String> {
        requests++
        return answers.removeFirst()
    }
}

@RunWith(RobolectricTestRunner::class)
class BaseCacheUserInfoTest {

    private val app = RuntimeEnvironment.getApplication()
    private val got = mutableListOf<String>()
    private val success = object : OnLoadSuccessListener<String> {
        override fun onLoadSuccess(data: String) {
            got.add(data)
        }
    }
    private val failure = object : OnLoadFailListener {
        override fun onLoadFail(code: Int, msg: String?) {
            got.add("fail $code $msg")
        }
    }

    private fun load(loader: QueuedLoader, useCache: Boolean = true) {
        loader.load(app, useCache, success, failure)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun aSuccessIsCachedAndReusedUnlessTheCallerAsksAnew() {
        val loader = QueuedLoader(ArrayDeque(listOf(HiResponse(0, null, "first"), HiResponse(0, null, "second"))))
        load(loader)
        load(loader)
        load(loader, useCache = false)

        assertEquals(listOf("first", "first", "second"), got)
        assertEquals(2, loader.requests)
    }

    @Test
    fun aFailureReportsItsCodeAndKeepsNoCache() {
        val loader = QueuedLoader(ArrayDeque(listOf(HiResponse(500, "busy", null), HiResponse(0, null, "ok"))))
        load(loader)
        load(loader)

        assertEquals(listOf("fail 500 busy", "ok"), got)
    }

    @Test
    fun aTokenErrorLogsOutWithoutAFailureCall() {
        ServiceLoader.lazyInit()
        ServiceLoader.put(IAccountService::class.java, "com.cytavel.platform.services.HelloAccountServiceImpl", TestAccountService::class.java, true)
        val account = HelloRouter.getService(IAccountService::class.java) as TestAccountService
        account.logouts = 0
        load(QueuedLoader(ArrayDeque(listOf(HiResponse(103, "token expired", null)))))

        assertEquals(emptyList<String>(), got)
        assertEquals(1, account.logouts)
    }
}

package com.cytavel.alipayauth.handler

import com.cytavel.alipayauth.model.entity.AliAuthResultModel
import com.cytavel.alipayauth.model.entity.AliPayAuthInfo
import com.cytavel.thirdpartyauth.init.config.PlatformConfig
import com.cytavel.thirdpartyauth.listener.AuthListener
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AliPayAuthPlatformTest {

    @Test
    fun anAuthWithoutAnActivityFailsAndKeepsItsResult() {
        val app = RuntimeEnvironment.getApplication()
        val platform = AliPayAuthPlatform(app, PlatformConfig("ALIPAY"))
        val heard = mutableListOf<String>()

        platform.startAuth(app, AliPayAuthInfo().apply { orderInfo = "app_id=1&target_id=7" },
            object : AuthListener<AliAuthResultModel> {
                override fun onSuccess(data: AliAuthResultModel?) {
                    heard.add("success ${data?.authCode}")
                }

                override fun onFailed(code: String, msg: String) {
                    heard.add("failed '$code' '$msg'")
                }
            })

        assertEquals(listOf("failed '' ''"), heard)
        assertEquals("", platform.aliAuthResultModel!!.resultStatus)
    }
}

package com.cytavel.userbundle.business.userinfo

import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.router.HelloRouter
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each personal-information route opens its own page of the user H5 site. */
@RunWith(RobolectricTestRunner::class)
class UserInfoH5HandlerTest {

    @Test
    fun eachPathOpensItsUserInfoPage() {
        val app = RuntimeEnvironment.getApplication()
        val results = mutableListOf<Int>()
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
            completeListener = object : OnCompleteListener {
                override fun onSuccess(request: HelloUriRequest) {
                    results.add(200)
                }

                override fun onFailure(request: HelloUriRequest, code: Int) {
                    results.add(code)
                }
            }
        })

        HelloRouter.navigate(app, "/userPlatform/user_info_download")
        val download = shadowOf(app).nextStartedActivity.getStringExtra(WebStarter.KEY_URL)!!
        HelloRouter.navigate(app, "/userPlatform/user_info_list")
        val list = shadowOf(app).nextStartedActivity.getStringExtra(WebStarter.KEY_URL)!!
        assertTrue(download, download.startsWith("https://m.app.example/AppUserH5/") && download.endsWith("latest/index.html#/user-info-download"))
        assertTrue(list, list.endsWith("latest/index.html#/user-base-info"))
        assertEquals(listOf(200, 200), results)
    }
}

package com.cytavel.eco

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.eco.aac.ModuleManager
import com.cytavel.eco.data.model.ApiState
import com.cytavel.eco.data.model.isLogin
import com.cytavel.router.HelloUriRequest
import com.cytavel.router.listener.OnCompleteListener
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class EcoRulesTest {

    @Test
    fun aModuleChainStopsAtTheFirstStepThatDoesNotProceed() {
        lateinit var registry: LifecycleRegistry
        val owner = LifecycleOwner { registry }
        registry = LifecycleRegistry.createUnsafe(owner)
        val seen = mutableListOf<String>()
        ModuleManager(owner).runChain(listOf("top", "config", "bottom")) { step, chain ->
            seen.add(step)
            if (step != "config") chain.proceed()
        }
        assertEquals(listOf("top", "config"), seen)
    }

    @Test
    fun anExpiredLoginClearsTheTokenThenRunsTheCallback() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        DBAccessor.getInstance().userAccessor.saveLoginInfo("""{"token":"tok-1","guid":"g-1"}""", "13800000000")
        assertTrue(isLogin())
        val opened = mutableListOf<String?>()
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
            completeListener = object : OnCompleteListener {
                override fun onSuccess(request: HelloUriRequest) {
                    opened.add(request.uri.path)
                }

                override fun onFailure(request: HelloUriRequest, code: Int) {
                    opened.add(request.uri.path)
                }
            }
        })

        var called = 0
        ApiState.handleDefaultState(app, ApiState.showLoading()) { called++ }
        assertEquals(0, called)
        ApiState.handleDefaultState(app, ApiState.tokenError()) { called++ }
        assertFalse(isLogin())
        assertEquals(listOf("/user/login"), opened)
        assertEquals(1, called)
    }
}

package com.cytavel.express.service

import android.os.Looper
import backend.StandInServer
import com.cytavel.dbbundle.DBHelper
import com.cytavel.express.repo.ConfigRepo
import com.cytavel.express.repo.sp.ExpressSp
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.ContextProvider
import com.cytavel.routerprotocol.service.express.services.IAddressService
import com.sankuai.waimai.router.service.ServiceLoader
import java.nio.file.Files
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The express address service, found as its router table registers it, refuses a delivery beyond the configured distance. */
@RunWith(RobolectricTestRunner::class)
class AddressServiceTest {

    private val contextBefore = ContextProvider.getAppContext()

    @After
    fun forgetTheConfig() {
        ExpressSp.expressConfig = ""
        ContextProvider.setAppContext(contextBefore)
    }

    @Test
    fun aDeliveryBeyondTheDistanceLimitIsRefused() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        // the app's context provider keeps the context at start; the express store reads it
        ContextProvider.setAppContext(app)
        ServiceLoader.put(IAddressService::class.java, "com.cytavel.express.service.AddressService", AddressService::class.java, false)
        ExpressSp.expressConfig = "{\"distanceLimit\":10}"
        val service = HelloRouter.getService(IAddressService::class.java, "com.cytavel.express.service.AddressService")!!

        // about 22 km apart
        val far = service.isOverDistance("116.30", "39.90", "116.30", "40.10")
        assertTrue(far.first)
        assertTrue(far.second, far.second.contains("10"))
        // about 5.5 km: within the limit
        assertEquals(false to "", service.isOverDistance("116.30", "39.90", "116.30", "39.95"))
    }

    @Test
    fun aFailedConfigRefreshKeepsTheCachedConfig() {
        val app = RuntimeEnvironment.getApplication()
        DBHelper.init(app)
        ContextProvider.setAppContext(app)
        ExpressSp.expressConfig = "{\"distanceLimit\":10}"
        // a backend with no answer for the config request: it fails
        val server = StandInServer.start(Files.createTempDirectory("answers").toFile())
        try {
            Fetch.init(app, Config())
            // on the main thread, as the app refreshes it, idled until the request is answered
            val refresh = CoroutineScope(Dispatchers.Main).launch { ConfigRepo.refreshConfig() }
            while (refresh.isActive) {
                Thread.sleep(10)
                shadowOf(Looper.getMainLooper()).idle()
            }
        } finally {
            server.stop()
        }
        assertEquals(10, ConfigRepo.distanceLimit2)
    }
}

package com.cytavel.poi.router

import android.app.Activity
import backend.StandInServer
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.poi.business.search.HLPHPOISearchMainActivity
import com.cytavel.poi.business.search.model.HLPHPOISearchArg
import com.cytavel.servicepoi.HLPHPOIServiceManager
import com.sankuai.waimai.router.generated.service.ServiceInit_56a6abca615237e3480309899e48325c
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The POI business service, found through its router table under the key its manager asks for, opens the POI search page. */
@RunWith(RobolectricTestRunner::class)
class HLPHPOIBusinessServiceTableTest {
    @get:Rule
    val answers = TemporaryFolder()

    @Test
    fun poiServiceOpensTheSearchPage() {
        val server = StandInServer.start(answers.root)
        // the start's NetTask sets up the HTTP core before any page asks the gateway
        Fetch.init(RuntimeEnvironment.getApplication(), Config())
        ServiceInit_56a6abca615237e3480309899e48325c.init()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        @Suppress("DEPRECATION")
        HLPHPOIServiceManager.getBusinessService().getPoiMethodService().openPoi(activity, 9, 2, showCommonAddress = true)

        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(HLPHPOISearchMainActivity::class.java.name, intent.component!!.className)
        val arg = intent.getSerializableExtra("arg") as HLPHPOISearchArg
        assertEquals(9, arg.businessType)
        assertEquals(2, arg.searchAddressType)
        assertEquals(true, arg.showCommonAddress)
        try {
            val page = Robolectric.buildActivity(HLPHPOISearchMainActivity::class.java, intent).setup().get()
            assertEquals(false, page.isFinishing)
        } finally {
            server.stop()
        }
    }
}

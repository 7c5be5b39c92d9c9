package com.cytavel.express

import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.express.business.match.ExpressSenderMatchActivity
import com.cytavel.express.service.ExpressService
import com.cytavel.express.wmrouter.ExpressBusinessServiceImpl
import com.cytavel.hellobikeatlas.R
import com.cytavel.routerprotocol.service.express.ExpressProtocolConfig
import com.cytavel.routerprotocol.service.express.ExpressServiceManager
import com.cytavel.routerprotocol.service.express.IExpressBusinessService
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The express module's router services: the business service and the express tab page. */
@RunWith(RobolectricTestRunner::class)
class ExpressServicesTest {

    @Test
    fun theBusinessServiceUnderItsKeyHandsOutTheSenderMatchScreen() {
        // As the generated ServiceInit table registers it.
        ServiceLoader.put(IExpressBusinessService::class.java, ExpressProtocolConfig.SERVICE_IMPL_KEY,
            ExpressBusinessServiceImpl::class.java, false)

        val service = ExpressServiceManager.getExpressBusinessService()

        assertEquals(ExpressSenderMatchActivity::class.java, service.expressActivityService.getExpressActivityClass())
    }

    @Test
    fun theExpressTabPageOpensTheMiniProgramHomeWhenTapped() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ExpressService().getExpressFragment().newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val content = fragment.requireView().findViewById<android.view.View>(R.id.expressContentLayout)
        assertTrue(content.paddingTop > 0)
        content.performClick()

        val url = shadowOf(activity).nextStartedActivity.getStringExtra(WebStarter.KEY_URL)
        assertTrue(url!!.endsWith("page=pages/Index/Index"))
    }
}

package com.cytavel.hlph.drivercommon

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.Utils
import com.cytavel.business.hitch.common.home.container.vm.HLPHHomeFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.HitchPages
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.main.carlife.HitchCarLifeFragment
import com.cytavel.hitch.business.main.driver.HitchDriverMainFragment
import com.cytavel.hitch.business.main.driver.advert.HitchDriverCouponBanner
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthResultFragment
import com.cytavel.hitch.business.main.driver.auth.HitchDriverAuthSuccessFragmentV1
import com.cytavel.hitch.business.main.driver.auth.HitchGuideFragment
import com.cytavel.hitch.business.main.common.config.HitchAuthVersionGreyManager
import com.cytavel.hitch.business.main.driver.authnew.HitchDriverAuthResultNewFragment
import com.cytavel.hitch.business.main.driver.authnew.HitchGuideNewFragment
import com.cytavel.bundlelibrary.web.WebFragment
import com.cytavel.router.HelloRouter
import com.cytavel.viewkit.atom.container.protocol.HLPHHomeContainerSubProtocol
import com.cytavel.hitch.wmrouter.HitchLocationServiceImpl
import com.cytavel.routerprotocol.service.hitch.services.IHitchLocationService
import com.cytavel.routerprotocol.service.homepage.HomepageMessageQueue
import com.cytavel.routerprotocol.service.homepage.HomepageMessageRequest
import com.cytavel.startup.TaskDispatcher
import com.sankuai.waimai.router.service.ServiceLoader
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The hitch home's driver tab: the platform driver home and its sub containers, as the router tables register them. */
@RunWith(RobolectricTestRunner::class)
class HLPHPlatformDriverFragmentTest {

    private val pages = HitchPages().also {
        // The hitch location service, as the app's service table registers it; the start's application, as the program's start sets it.
        ServiceLoader.put(IHitchLocationService::class.java, "HitchLocationServiceImplKey", HitchLocationServiceImpl::class.java, true)
        TaskDispatcher.create(it.app, true)
        // as the start does, on the main thread: the tabs' background work reads the app through it
        Utils.init(it.app)
    }

    @After
    fun tearDown() = pages.stop()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun show(fragment: Fragment, intent: Intent = Intent()): FragmentActivity {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java, intent).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return activity
    }

    private fun shown(fragment: HLPHPlatformDriverFragment) =
        fragment.childFragmentManager.fragments.single { it.isAdded && !it.isHidden }

    @Test
    fun homeDriverTabShowsTheHitchDriverHome() {
        val home = HLPHHomeFragment().apply {
            arguments = Bundle().apply {
                putParcelable("intent", Intent(Intent.ACTION_VIEW, Uri.parse("cytavel://cytavel.com/hlph_home?hlph_source=driver")))
            }
        }
        show(home)
        val driver = home.childFragmentManager.findFragmentByTag("HLPHHomeContainerTabDriver") as HLPHPlatformDriverFragment
        assertTrue(shown(driver) is HitchDriverMainFragment)
        assertEquals("HLPHHomeContainerTabHitchDriver", shown(driver).tag)
    }

    @Test
    fun aMessageQueuedForTheHomeRunsOnItsPageOnceItShows() {
        val handled = mutableListOf<Context?>()
        HelloRouter.getService(HomepageMessageQueue::class.java)!!.addMessage(object : HomepageMessageRequest() {
            override fun key() = "recorded"
            override fun execute() {}
            override fun handle() {
                handled.add(context)
                detachQueue()
            }
        })
        assertEquals(emptyList<Context?>(), handled)
        val activity = show(HLPHHomeFragment())
        assertEquals(listOf<Context?>(activity), handled)
    }

    @Test
    fun aStoredTabCodeIsReadOnceThenTheRememberedTabIsUsed() {
        val fragment = HLPHPlatformDriverFragment()
        val activity = show(fragment)
        val sp = HitchSPConfig.getSpUtil(activity)
        HitchSp.getPlatformSp().platformDriverHomeTab = "HLPHHomeContainerTabHitchDriver"
        sp.putInt(HitchSPConfig.getDriverHomeTabKey(), 7)
        assertEquals("HLPHHomeContainerTabHitchDriverService", fragment.containerKey)
        assertEquals("HLPHHomeContainerTabHitchDriver", fragment.containerKey)
        // A code without a container falls back too, and is used up all the same.
        sp.putInt(HitchSPConfig.getDriverHomeTabKey(), 5)
        assertEquals("HLPHHomeContainerTabHitchDriver", fragment.containerKey)
        assertEquals(-1, sp.getInt(HitchSPConfig.getDriverHomeTabKey(), 0))
    }

    @Test
    fun originSchemeSelectsItsTabAndIsConsumed() {
        val scheme = "cytavel://cytavel.com/hitch?selected_tab=driver_service&receiveOrderPop=true"
        val fragment = HLPHPlatformDriverFragment()
        val activity = show(fragment, Intent().putExtra("origin_scheme", scheme))
        assertTrue(shown(fragment) is HitchCarLifeFragment)
        assertEquals("", activity.intent.getStringExtra("origin_scheme"))
        assertEquals(scheme, activity.intent.getStringExtra("hlph_copy_origin_scheme"))
        assertTrue(activity.intent.getBooleanExtra("receiveOrderPop", false))
    }

    @Test
    fun anotherSourceOffersTwoTabsAndIgnoresSchemeTabsOutsideThem() {
        val fragment = HLPHPlatformDriverFragment().apply { arguments = Bundle().apply { putString("source", "order") } }
        val activity = show(fragment, Intent().putExtra("origin_scheme", "cytavel://cytavel.com/hitch?selected_tab=eco_driver&receiveOrderPop=true"))
        assertEquals(listOf("HLPHHomeContainerTabHitchDriver", "HLPHHomeContainerTabHitchDriverService"), fragment.getProtocolKeys())
        assertEquals("HLPHHomeContainerTabHitchDriver", shown(fragment).tag)
        assertFalse(activity.intent.getBooleanExtra("receiveOrderPop", false))
    }

    /** The hitch driver home in the driver tab, and the page its audit state puts in it. */
    private fun driverHome(): Fragment = shown(HLPHPlatformDriverFragment().also { show(it) }).also { assertTrue(it is HitchDriverMainFragment) }

    private fun auditPage(home: Fragment) = home.childFragmentManager.findFragmentById(R.id.authContainer)

    @Test
    fun theDriverHomeGuidesASignedOutUserAndShowsASignedInOneTheAuditTheServerReports() {
        assertTrue(auditPage(driverHome()) is HitchGuideFragment)

        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"42"}""", "13800000000")
        pages.answer("driver.auditStatus", """{"code":0,"data":{"hitchAuditInfo":{"auditStatus":0,"auditType":1,"driverType":1}}}""")
        val home = driverHome()
        pages.idleUntil { auditPage(home) is HitchDriverAuthResultFragment }
        assertTrue(auditPage(home) is HitchDriverAuthResultFragment)
        assertEquals(0, auditPage(home)!!.requireArguments().getInt("key_eco_driver_auth_status_data"))
    }

    @Test
    fun aDriverTheServerReportsInStatusFiveCountsAsCertified() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"42"}""", "13800000000")
        pages.answer("driver.auditStatus", """{"code":0,"data":{"hitchAuditInfo":{"auditStatus":5,"auditType":1,"driverType":1}}}""")
        val home = driverHome()
        pages.idleUntil { auditPage(home) is HitchDriverAuthSuccessFragmentV1 }
        assertTrue(auditPage(home) is HitchDriverAuthSuccessFragmentV1)
        assertEquals(1, auditPage(home)!!.requireArguments().getInt("key_eco_driver_auth_status_data"))
    }

    @Test
    fun aCertifiedDriversHomeShowsTheCouponBannerTheServerSends() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"42"}""", "13800000000")
        pages.answer("driver.auditStatus", """{"code":0,"data":{"hitchAuditInfo":{"auditStatus":5,"auditType":1,"driverType":1}}}""")
        pages.answer("driver.coupon.banner", """{"code":0,"data":{"backgroundColor":"#FFF3E0","hintContent":"领取5张券"}}""")
        val home = driverHome()
        val banner = { auditPage(home)?.view?.findViewById<HitchDriverCouponBanner>(R.id.couponBanner) }
        pages.idleUntil { banner()?.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, banner()!!.visibility)
        assertEquals("领取5张券", banner()!!.findViewById<TextView>(R.id.tvCouponBannerTitle).text.toString())
    }

    @Test
    fun withTheServersGreyVersion10TheDriverHomeShowsTheNewGuideAndAuditPages() {
        val before = HitchAuthVersionGreyManager.getGreyVersion()
        try {
            // as HitchHomeModule asks for it at the start
            pages.answer("register.grey.config", """{"code":0,"data":{"app":"10"}}""")
            HitchAuthVersionGreyManager.fetchNewGreyConfig()
            pages.idleUntil { HitchAuthVersionGreyManager.getGreyVersion() == 10 }
            assertTrue(auditPage(driverHome()) is HitchGuideNewFragment)

            DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"42"}""", "13800000000")
            pages.answer("driver.auditStatus", """{"code":0,"data":{"hitchAuditInfo":{"auditStatus":2,"auditType":1,"driverType":1}}}""")
            val home = driverHome()
            pages.idleUntil { auditPage(home) is HitchDriverAuthResultNewFragment }
            assertEquals(2, auditPage(home)!!.requireArguments().getInt("key_eco_driver_auth_status_data"))
        } finally {
            HitchAuthVersionGreyManager.setGreyVersion(before)
        }
    }

    @Test
    fun theXTabSubContainerShowsTheTabPageTheServerNames() {
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"tok-1","guid":"42"}""", "13800000000")
        pages.answer("hitch.market.firstPage.xTab", """{"code":0,"data":{"tabUrl":"https://example.com/xtab"}}""")
        val sub = HelloRouter.getService(HLPHHomeContainerSubProtocol::class.java, "HLPHHomeContainerTabHitchXTab")!!
        val tab = sub.contentFragment(HLPHPlatformDriverFragment())!!
        show(tab)
        pages.idleUntil { tab.childFragmentManager.findFragmentByTag("xtabFragment") != null }
        val web = tab.childFragmentManager.findFragmentByTag("xtabFragment") as WebFragment
        assertEquals("https://example.com/xtab", web.requireArguments().getString("url"))
    }

    @Test
    fun theExpressSubContainersSheetOpensTheExpressHomeOnATap() {
        val sub = HelloRouter.getService(HLPHHomeContainerSubProtocol::class.java, "HLPHHomeContainerTabExpressPax")!!
        val sheet = sub.contentFragment(HLPHPlatformDriverFragment())!!
        val activity = show(sheet)
        sheet.requireView().findViewById<android.view.View>(R.id.expressContentLayout).performClick()
        assertTrue(shadowOf(activity).nextStartedActivity.getStringExtra("url")!!.contains("appName=AppPHHbirdBaseMP"))
    }
}

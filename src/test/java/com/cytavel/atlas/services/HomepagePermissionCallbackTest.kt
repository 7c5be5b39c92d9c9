package com.cytavel.atlas.services

import com.blankj.utilcode.util.Utils
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.IHomepagePermissionService
import com.sankuai.waimai.router.generated.service.ServiceInit_aa2bcd0e888236758157e6ce4cc57745
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The start's home-permission hook, found through its router table: all permissions allowed sets Umeng up off the main thread. */
@RunWith(RobolectricTestRunner::class)
class HomepagePermissionCallbackTest {

    @Test
    fun allPermissionsAllowedSetsUmengUpOnceThePrivacyIsAgreed() {
        val app = RuntimeEnvironment.getApplication()
        Utils.init(app)
        ServiceInit_aa2bcd0e888236758157e6ce4cc57745.init()
        val callback = HelloRouter.getServices(IHomepagePermissionService::class.java).single { it is HomepagePermissionCallback }
        PrivacyUtils.setPrivacyAgreed(app)
        UMConfigure.AUTO_ACTIVITY_PAGE_COLLECTION = MobclickAgent.PageMode.AUTO

        callback.onAllHomePermissionAllowed(app)

        // UMTask runs on the IO executor; its first step sets Umeng's page collection mode (Umeng's own
        // init goes no further here: the manifest has no UM_APP_KEY)
        for (i in 0 until 50) {
            if (UMConfigure.AUTO_ACTIVITY_PAGE_COLLECTION == MobclickAgent.PageMode.LEGACY_AUTO) break
            Thread.sleep(100)
        }
        assertEquals(MobclickAgent.PageMode.LEGACY_AUTO, UMConfigure.AUTO_ACTIVITY_PAGE_COLLECTION)
    }
}

package com.cytavel.advertbundle.business.scheme

import android.content.Intent
import android.net.Uri
import com.cytavel.advertbundle.business.messagelist.MineMessageActivity
import com.cytavel.rewardad.bridge.RewardAdLoaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ad scheme entry: a cytavel://cytavel.com link, as the manifest routes it, opens the ad bundle's screens. */
@RunWith(RobolectricTestRunner::class)
class AdvertSchemeActivityTest {

    private fun open(pathAndQuery: String): AdvertSchemeActivity {
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("cytavel://cytavel.com$pathAndQuery"))
        val app = RuntimeEnvironment.getApplication()
        val resolved = app.packageManager.queryIntentActivities(link, 0).map { it.activityInfo.name }
        assertTrue(resolved.toString(), AdvertSchemeActivity::class.java.name in resolved)
        return Robolectric.buildActivity(AdvertSchemeActivity::class.java, link).setup().get()
    }

    @Test
    fun rewardVideoLinkOpensTheRewardLoaderWithTheLinksTask() {
        val scheme = open("/reward_ad/reward_video?taskCode=task-1&sceneNameEn=home&platform=csj")
        val sent = shadowOf(scheme).nextStartedActivity
        assertEquals(RewardAdLoaderActivity::class.java.name, sent.component?.className)
        assertEquals("task-1", sent.getStringExtra("taskCode"))
        assertEquals("home", sent.getStringExtra("sceneNameEn"))
        assertEquals("csj", sent.getStringExtra("platform"))
        assertTrue(scheme.isFinishing)
    }

    @Test
    fun activityCenterLinkOpensTheMessageListAndOtherPathsNothing() {
        assertEquals(MineMessageActivity::class.java.name,
            shadowOf(open("/activity_center")).nextStartedActivity.component?.className)
        val other = Robolectric.buildActivity(AdvertSchemeActivity::class.java,
            Intent(Intent.ACTION_VIEW, Uri.parse("cytavel://cytavel.com/reward_ad/other"))).setup().get()
        assertNull(shadowOf(other).nextStartedActivity)
    }
}

package com.cytavel.userbundle.business.setting

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.cytavel.abtest.core.CytaVelAbTest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.storage.ExperimentStorage
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.router.register.HelloRegisterConfig
import com.cytavel.router.register.HelloRouterRegister
import com.cytavel.router.register.RouterHost
import com.cytavel.userbundle.RecordedBackend
import com.cytavel.userbundle.business.deleteaccount.check.DeleteAccountActivity
import com.cytavel.userbundle.business.setting.storage.StorageABTestManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/**
 * The user bundle's settings page and its presenter: the voice switch, the message settings it refreshes and saves,
 * the account deletion check and the two ways of clearing the cache.
 */
@RunWith(RobolectricTestRunner::class)
class SettingActivityTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: RecordedBackend

    @Before
    fun setUp() {
        backend = RecordedBackend("1001", "token-1")
        DBAccessor.getInstance().userDBAccessor.saveLoginInfo("""{"token":"token-1","userNewId":"1001"}""", "13800000000")
        HelloRouterRegister.register(app, HelloRegisterConfig().apply {
            routerHost = object : RouterHost {
                override val scheme = "cytavel"
                override val host = "cytavel.com"
            }
        })
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    private fun open(): SettingActivity = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun answer(action: String, data: String) = File(backend.folder, "$action.json").writeText("""{"code":0,"msg":"ok","data":$data}""")

    private fun nextStarted(page: Activity): Intent {
        backend.idleUntil { shadowOf(page).peekNextStartedActivity() != null }
        return shadowOf(page).nextStartedActivity
    }

    private fun toastText() = ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.hmuiToastText)?.text?.toString()

    @Test
    fun theVoiceSwitchIsSavedAndTheSwitchAccountsEntryRefreshesTheMessageSettings() {
        val page = open()
        assertEquals(View.VISIBLE, page.binding.settingItem.visibility)
        assertTrue(page.binding.voiceNoticeSwitch.isChecked)
        page.binding.voiceNoticeSwitch.performClick()
        assertFalse(SPHandle.getInstance(app).getBoolean("isOpenVoiceNotice", true))

        answer("user.message.querySettings", """[{"userCapsuleMessageSettings":[{"groupKey":"orderMsgs","groupName":"Orders"}]}]""")
        page.binding.switchAccountsEntry.performClick()
        val cache = SPHandle.getInstance(app, "UserCapsuleMessageSettingsSP")
        backend.idleUntil { cache.getString("UserCapsuleMessageSettings", null) != null }
        assertEquals(1001L, backend.sent["user.message.querySettings"]!!.getLong("userNewId"))
        assertTrue(cache.getString("UserCapsuleMessageSettings")!!.contains("orderMsgs"))
    }

    @Test
    fun logArgumentsWithoutADurationShowTheUploadEntryAndKeepTheDefaultDuration() {
        // the experiment answers only the send-log flag
        CytaVelAbTest.getInstance().getAbTestResult(app, "202412181551077651", "202412181551082155")
        val storage = CytaVelAbTest::class.java.getDeclaredField("storage").apply { isAccessible = true }
            .get(CytaVelAbTest.getInstance()) as ExperimentStorage
        storage.saveExperiments(arrayListOf(Experiment("202412181551077651", "v1", mapOf("sendLogOpen" to "1"))))
        try {
            val page = open()

            assertEquals(View.VISIBLE, page.binding.uploadLogItem.visibility)
            assertEquals(60, page.logDuration)
        } finally {
            // the other cases here open the page on the experiment's default
            storage.saveExperiments(arrayListOf(Experiment("202412181551077651", "202412181551082155")))
        }
    }

    @Test
    fun aSignedOutUserSeesNoAccountRows() {
        DBAccessor.getInstance().userDBAccessor.clearLoginInfo()
        val page = open()
        for (row in listOf(page.binding.settingItem, page.binding.walletItem, page.binding.deleteAccountItem, page.binding.loginOnlyView)) {
            assertEquals(View.GONE, row.visibility)
        }
    }

    @Test
    fun theSettingsTheMessagePageAnswersAreSavedUnlessTheyCantBeRead() {
        answer("user.message.reportSettings", "\"ok\"")
        val page = open()
        page.onActivityResult(2, Activity.RESULT_OK, Intent().putExtra("UserCapsuleMessageSettingsList", "not json"))
        page.onActivityResult(2, Activity.RESULT_OK,
            Intent().putExtra("UserCapsuleMessageSettingsList", """[{"capsuleKey":"order","capsuleTypeStatus":"close"}]"""))
        backend.idleUntil { "user.message.reportSettings" in backend.sent }
        val sent = backend.sent["user.message.reportSettings"]!!
        assertEquals("TOAST", sent.getString("type"))
        assertEquals("order", sent.getJSONArray("capsuleMessageSettings").getJSONObject(0).getString("capsuleKey"))
    }

    @Test
    fun deletionOpensTheDeletionPageOnlyForAnAllowedAccount() {
        val page = open()
        answer("user.account.checkIdentity", """{"result":true}""")
        page.binding.deleteAccountItem.performClick()
        assertEquals(DeleteAccountActivity::class.java.name, nextStarted(page).component!!.className)

        answer("user.account.checkIdentity", """{"result":false}""")
        page.lastClickTime = 0
        page.binding.deleteAccountItem.performClick()
        assertTrue(nextStarted(page).getStringExtra("url")!!.contains("pr_index_cancellation.html"))
    }

    @Test
    fun aFilledCacheIsClearedLightlyAndTheBusinessRowRunsTheAppWideCleanup() {
        val picture = File(app.cacheDir, "pictures/a.bin").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(200 * 1024)) }
        val page = open()
        backend.idleUntil { page.storageType == StorageABTestManager.StorageType.LIGHTWEIGHT }
        assertTrue(page.binding.cacheSizeText.text.isNotEmpty())

        page.binding.clearCacheItem.performClick()
        backend.idleUntil { page.binding.cacheSizeText.text.toString() == "0 MB" }
        assertFalse(picture.exists())
        assertTrue(toastText()!!.startsWith("已清理缓存"))

        page.lastClickTime = 0
        page.binding.businessItem.performClick()
        backend.idleUntil { toastText() == "Cache cleared" }
        assertEquals("Cache cleared", toastText())
    }
}

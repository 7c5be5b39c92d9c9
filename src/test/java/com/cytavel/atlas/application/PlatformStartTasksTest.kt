package com.cytavel.atlas.application

import android.app.Activity
import android.content.Context
import android.content.pm.ShortcutManager
import android.os.Handler
import android.os.Looper
import backend.StandInServer
import com.blankj.utilcode.util.Utils
import com.cytavel.atlas.application.task.DeepLinkTask
import com.cytavel.atlas.application.task.H5OfflineTask
import com.cytavel.atlas.application.task.ShortCutTask
import com.cytavel.atlas.application.task.TangramInitTask
import com.cytavel.atlas.application.task.UbtTask
import com.cytavel.atlas.application.task.asyn.ActivityLifecycleTask
import com.cytavel.atlas.application.task.asyn.ServerFingerTask
import com.cytavel.atlas.utils.PrivacyUtils
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ConfigCenterPlugin
import com.cytavel.configcenterclient.DefaultConfigUpdater
import com.cytavel.configcenterclient.core.ConfigItem
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.ConfigRepository
import com.cytavel.dbbundle.DBHelper
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.devicefingerprint.ServerFingerprint
import com.cytavel.h5offline.HBOffline
import com.cytavel.h5offline.OfflineConfig
import com.cytavel.hiubt.HiUBT
import com.cytavel.networking.http.core.Config
import com.cytavel.networking.http.core.Fetch
import com.cytavel.publicbundle.observer.model.AppState
import com.cytavel.router.DeepLinkHelper
import com.cytavel.startup.TaskDispatcher
import com.cytavel.startup.task.Task
import com.cytavel.startup.util.DelayInitDispatcher
import java.nio.file.Files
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
import org.robolectric.shadows.ShadowLooper

/** The platform's start tasks, each run through the dispatcher that CytaVelApp hands it to. */
@RunWith(RobolectricTestRunner::class)
class PlatformStartTasksTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: StandInServer
    private val updaterBefore = DefaultConfigUpdater.getInstance()
    private val configurationBefore = configurationField.get(ConfigCenterManager.getInstance())

    @Before
    fun start() {
        Utils.init(app)
        // the config gateway's answers come from an empty stand-in: nothing leaves the machine
        server = StandInServer.start(Files.createTempDirectory("answers").toFile())
    }

    @After
    fun stop() {
        server.stop()
        // the config centre's updater is made once per process, with the first gateway it is given;
        // one made here, against this test's stand-in, is not left to the tests after
        DefaultConfigUpdater::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, updaterBefore)
        configurationField.set(ConfigCenterManager.getInstance(), configurationBefore)
    }

    private companion object {
        val configurationField = ConfigCenterManager::class.java.getDeclaredField("configuration").apply { isAccessible = true }
    }

    private fun run(task: Task) {
        val dispatcher = TaskDispatcher.create(app, false).addTask(task)
        dispatcher.start()
        dispatcher.await()
    }

    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) {
            Handler(Looper.getMainLooper()).post { }
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    private fun startConfigCentre() {
        // what the tasks before it set up: the config database, the user database, the gateway client
        ConfigCenterManager.init(app)
        DBHelper.init(app)
        Fetch.init(app, Config())
        run(TangramInitTask(false, "uat"))
        // the task runs in the pool; the dispatcher doesn't wait for it
        waitFor { ConfigCenterManager.getSwitchManager().isModuleEnabled("ph_client_middle_terminal") && DefaultConfigUpdater.getInstance() != null }
    }

    /** Stores one value as a fetched module would, and waits until the config centre serves it. */
    private fun config(module: String, key: String, value: String?) {
        val item = ConfigItem(key, "string", value ?: "", if (value == null) "delete" else "insert")
        DefaultConfigUpdater.getInstance()!!.getRepository().updateModule(ModuleItem(module, "1.0.0", 1, null, listOf(item)),
            object : ConfigRepository.UpdateListener {
                override fun onSuccess() {}
                override fun onFailure() {}
            })
        waitFor {
            ConfigCenterManager.getInstance().onModuleUpdated(module, true)
            ConfigCenterManager.getInstance().getModuleConfig(module).getString(key, null) == value
        }
    }

    @Test
    fun activityLifecycleTaskKeepsTheTopActivity() {
        run(ActivityLifecycleTask())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertEquals(activity.javaClass.name, AppState.getInstance().topActivity)
        AppState.getInstance().topActivity = null
    }

    @Test
    fun tangramInitTaskStartsTheConfigCentreForTheAppsModulesAndTheSignedInUser() {
        DBHelper.init(app)
        DBAccessor.getInstance().getUserAccessor().saveLoginInfo("{\"guid\":\"g-7\",\"token\":\"t1\"}", "13800000000")
        startConfigCentre()
        assertTrue(ConfigCenterManager.getSwitchManager().isModuleEnabled("ph_client_middle_terminal"))
        assertFalse(ConfigCenterManager.getSwitchManager().isModuleEnabled("absent"))
        assertEquals("g-7", ConfigCenterPlugin.getMobile())
        DBAccessor.getInstance().getUserAccessor().clearLoginInfo()
    }

    @Test
    fun deepLinkTaskTakesTheWhitelistOfThePlatformModuleWhenIdle() {
        startConfigCentre()
        config("Platform", "deep_link_scheme_white_list", "[\"partnerapp\",\"Other\"]")
        try {
            DelayInitDispatcher(app).addTask(DeepLinkTask()).start()
            waitFor { DeepLinkHelper.isExtraScheme("partnerapp") }
            assertTrue(DeepLinkHelper.isExtraScheme("partnerapp"))
            assertFalse(DeepLinkHelper.isExtraScheme("tbopen"))
        } finally {
            config("Platform", "deep_link_scheme_white_list", null)
            DeepLinkHelper.clearExtraSchemes()
            DeepLinkHelper.addExtraScheme("tbopen")
        }
    }

    @Test
    fun shortCutTaskPublishesTheOrderShortcutOnceItsSwitchIsOn() {
        startConfigCentre()
        config("switch", "shortcut_task", "true")
        try {
            val shortcuts = app.getSystemService(ShortcutManager::class.java)
            DelayInitDispatcher(app).addTask(ShortCutTask(app)).start()
            waitFor { shortcuts.dynamicShortcuts.isNotEmpty() }
            val order = shortcuts.dynamicShortcuts.single().intents.last()
            assertTrue(order.getStringExtra("schemePath")!!.endsWith("/hitch/my/order"))
            assertTrue(order.getBooleanExtra("needLogin", false))
        } finally {
            config("switch", "shortcut_task", null)
        }
    }

    @Test
    fun h5OfflineTaskStartsTheOfflineModuleForItsEnvironment() {
        run(H5OfflineTask(true, "fat"))
        waitFor { HBOffline.config?.env == OfflineConfig.Env.FAT }
        assertEquals(OfflineConfig.Env.FAT, HBOffline.config!!.env)
        assertEquals("HelloChuxingApp", HBOffline.config!!.appCode)
        assertFalse(HBOffline.config!!.isDebug)
    }

    @Test
    fun serverFingerTaskTakesUpTheHelloTokenKeptFromTheLastStart() {
        val prefs = app.getSharedPreferences("server_fingerprint", Context.MODE_PRIVATE)
        prefs.edit().putString("hello_token", "ht-1").commit()
        try {
            run(ServerFingerTask("uat"))
            waitFor { ServerFingerprint.getHelloToken() == "ht-1" }
            assertTrue(ServerFingerprint.hasToken())
        } finally {
            prefs.edit().clear().commit()
            ServerFingerprint.init2(app, null) { _, _ -> }
        }
    }

    @Test
    fun ubtTaskTurnsTheEventLogOnOnceThePrivacyIsAgreed() {
        PrivacyUtils.setPrivacyAgreed(app)
        try {
            run(UbtTask(true, "uat"))
            assertTrue(HiUBT.getInstance().isReady())
            assertFalse(HiUBT.getInstance().isPrivacyMode())
        } finally {
            HiUBT.getInstance().setEnabled(false)
        }
    }
}

package com.cytavel.startupprotect.protection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.cytavel.atlas.business.crash.StartupCheckCrashHandler;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupProtectionManagerTest {

    /**
     * A crash during the start adds to the stored count (one per process); at the limit of two the
     * next start check turns degrade mode on.
     */
    @Test
    public void startupCrashesAreCountedUntilDegradeModeStarts() {
        Application app = RuntimeEnvironment.getApplication();
        // DatabaseTask starts the config center before a crash can happen.
        ConfigCenterManager.init(app);
        StartupCrashInfo earlier = new StartupCrashInfo();
        earlier.setVersionName(AppUtils.getAppVersionName());
        earlier.setStartupCrashCount(1);
        earlier.setLastCrashTime(System.currentTimeMillis());
        app.getSharedPreferences("SP_STARTUP_CRASH", Context.MODE_PRIVATE).edit()
                .putString("KEY_STARTUP_INFO", JsonUtils.toJson(earlier)).commit();

        StartupProtectionManager manager = StartupProtectionManager.INSTANCE;
        manager.checkVersionAndReset(app);
        StartupProtectionWatcher.recordStage(GroupEnum.STARTUP, StageEnum.STARTUP);
        assertFalse(manager.isStartupCrashLimitReached());

        // The crash reaches the protection through the handler that CytaVelApp installs, which then
        // hands it on to the handler that was there before.
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
        try {
            StartupCheckCrashHandler handler = new StartupCheckCrashHandler();
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("start failed"));
            handler.uncaughtException(Thread.currentThread(), new IllegalArgumentException("second crash, same process"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(2, handedOn.size());
        StartupCrashInfo stored = JsonUtils.fromJson(app.getSharedPreferences("SP_STARTUP_CRASH", Context.MODE_PRIVATE)
                .getString("KEY_STARTUP_INFO", null), StartupCrashInfo.class);
        assertEquals(Integer.valueOf(2), stored.getStartupCrashCount());
        assertEquals(Integer.valueOf(0), stored.getHomepageCrashCount());

        manager.runStartupCheck();
        assertTrue(manager.isDegradeMode2());
    }
}

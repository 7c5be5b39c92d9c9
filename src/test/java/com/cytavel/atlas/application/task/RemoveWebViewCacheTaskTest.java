package com.cytavel.atlas.application.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;

import com.cytavel.startup.TaskDispatcher;
import com.cytavel.startup.v2.task.TaskManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemoveWebViewCacheTaskTest {

    private File gpuCache(Application app) {
        File cache = new File(app.getDataDir(), "app_webview/GPUCache");
        cache.mkdirs();
        return cache;
    }

    private void runAsTheStartDoes(Application app) {
        TaskManager.initialize(app, true);
        TaskDispatcher dispatcher = TaskDispatcher.create(app, false).addTask(new RemoveWebViewCacheTask());
        dispatcher.start();
        dispatcher.await();
    }

    private boolean markedDone(Application app) {
        return app.getSharedPreferences("sp_hello_bike_app", Context.MODE_PRIVATE)
                .getBoolean("hasDeletedWebViewCache", false);
    }

    @Test
    public void anUpdatedAppClearsTheWebViewGpuCacheOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime = 1000L;
        File cache = gpuCache(app);
        runAsTheStartDoes(app);
        for (int i = 0; i < 300 && !markedDone(app); i++) {
            Thread.sleep(100);
        }
        assertTrue(markedDone(app));
        assertFalse(cache.exists());

        // Once done, a later start leaves a new cache alone.
        File again = gpuCache(app);
        runAsTheStartDoes(app);
        Thread.sleep(300);
        assertTrue(again.exists());
    }

    @Test
    public void aFreshInstallOnlyMarksTheCacheAsDone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File cache = gpuCache(app);
        runAsTheStartDoes(app);
        for (int i = 0; i < 300 && !markedDone(app); i++) {
            Thread.sleep(100);
        }
        assertTrue(markedDone(app));
        assertTrue(cache.exists());
    }
}

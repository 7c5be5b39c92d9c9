package com.cytavel.atlas.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.application.task.DelayActionQueueInitTask;
import com.cytavel.atlas.application.task.FlutterTask;
import com.cytavel.atlas.application.task.HLRouterTask;
import com.cytavel.atlas.application.task.LegoTask;
import com.cytavel.atlas.application.task.asyn.CheatingDetectionTask;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.cheatdetection.CheatingDetection;
import com.cytavel.component.hlrouter.HLRouter;
import com.cytavel.flutter.platform.android.FlutterHelper;
import com.cytavel.library.lego.LegoInitializerKt;
import com.cytavel.startup.TaskDispatcher;
import com.sankuai.waimai.router.service.ServiceLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * More start tasks, each run through the TaskDispatcher as CytaVelApp.onCreate adds it. In a sandbox of
 * its own: the action queue it starts runs the app's registered delayed actions, whose state stays behind.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.cytavel.actionqueue")
public class MoreStartTasksTest {

    public static class AfterHomeConfiguration implements IActionUpdateConfiguration {
        static volatile Context updated;

        @Override
        public void asyncUpdateConfiguration(Context context) {
            updated = context;
        }
    }

    private Application app;

    @Before
    public void start() {
        app = RuntimeEnvironment.getApplication();
        Utils.init(app);
    }

    private void run(com.cytavel.startup.task.Task task) {
        TaskDispatcher dispatcher = TaskDispatcher.create(app, false).addTask(task);
        dispatcher.start();
        dispatcher.await();
    }

    @Test
    public void hlRouterTaskStartsTheRouterWithTheApplication() {
        run(new HLRouterTask(app));
        assertEquals(app, HLRouter.INSTANCE.getApplication());
    }

    @Test
    public void flutterTaskStartsFlutterAndTurnsItsGreyOn() {
        FlutterHelper.INSTANCE.setGrey(app, false);
        run(new FlutterTask());
        assertTrue(FlutterHelper.INSTANCE.getGrey(app));
    }

    @Test
    public void legoTaskRegistersTheLegoInitializer() {
        LegoInitializerKt.setLegoInitializer(null);
        run(new LegoTask());
        assertNotNull(LegoInitializerKt.getInitializer());
    }

    @Test
    public void cheatingDetectionTaskStartsTheDetection() throws InterruptedException {
        run(new CheatingDetectionTask(new AppComponent()));
        // the task runs in the pool; await() doesn't wait for it
        CheatingDetection detection = null;
        for (int i = 0; i < 300 && detection == null; i++) {
            try {
                detection = CheatingDetection.getInstance();
            } catch (IllegalStateException notYet) {
                Thread.sleep(100);
            }
        }
        assertNotNull(detection);
    }

    @Test
    public void delayActionQueueRunsTheAfterHomeServicesOnceIdleAndAgreed() throws InterruptedException {
        ServiceLoader.put(IActionUpdateConfiguration.class, "test", AfterHomeConfiguration.class, true);
        AfterHomeConfiguration.updated = null;
        PrivacyUtils.setPrivacyAgreed(app);
        run(new DelayActionQueueInitTask());
        for (int i = 0; i < 300 && AfterHomeConfiguration.updated == null; i++) {
            new Handler(Looper.getMainLooper()).post(() -> { });
            ShadowLooper.shadowMainLooper().idle();
            Thread.sleep(100);
        }
        assertNotNull(AfterHomeConfiguration.updated);
    }
}

package com.cytavel.atlas.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.atlas.application.task.LazyModuleTask;
import com.cytavel.atlas.application.task.asyn.BundleLibraryTask;
import com.cytavel.atlas.application.task.asyn.NotificationTask;
import com.cytavel.atlas.application.task.asyn.ResourceTask;
import com.cytavel.bundlelibrary.MiddleBundleLibrary;
import com.cytavel.bundlelibrary.business.main.appresource.HelloAppResourceHolder;
import com.cytavel.bundlelibrary.notification.NotificationHelper;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.routerprotocol.ILazyModule;
import com.cytavel.sparrow_annotation.SparrowPlatformView;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.startup.TaskDispatcher;
import com.cytavel.startup.util.DelayInitDispatcher;
import com.cytavel.startup.v2.task.TaskManager;
import com.sankuai.waimai.router.service.ServiceLoader;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start tasks that are in, run through the dispatchers as CytaVelApp.onCreate orders them. */
@RunWith(RobolectricTestRunner.class)
public class StartTasksTest {

    public static class LazyModule implements ILazyModule {
        static Application started;

        @Override
        public void onLazyInitialize(Application app, Bundle bundle) {
            started = app;
        }

        @Override
        public void onActivityFinish() {
        }
    }

    public static class PlatformView implements SparrowPlatformView {
    }

    @Test
    public void mainProcessTasksRunThroughTheDispatcher() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        RxJavaPlugins.reset();
        TaskManager.initialize(app, true);
        TaskDispatcher dispatcher = TaskDispatcher.create(app, false)
                .addTask(new RxPlugin())
                .addTask(new ResourceTask())
                .addTask(new NotificationTask())
                .addTask(new BundleLibraryTask())
                .addTask(new DateTimeInitTask());
        dispatcher.start();
        dispatcher.await();

        assertNotNull(RxJavaPlugins.getIoSchedulerHandler());
        assertEquals(R.drawable.hello_bike_ic_launcher, HelloAppResourceHolder.INSTANCE.getAppResource().getAppIcon());
        // NotificationTask runs in the pool and await() doesn't wait for it (needWait is false).
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50 && manager.getNotificationChannel(NotificationHelper.getChannelId()) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(manager.getNotificationChannel(NotificationHelper.getChannelId()));
        assertEquals(app.getPackageName() + ".cknetworking.permission.tcpreceiver",
                MiddleBundleLibrary.INSTANCE.getBroadcastPermision().getReceiverPermission());
        assertEquals(app.getPackageName() + ".permission.INNER_RECEIVER",
                MiddleBundleLibrary.INSTANCE.getBroadcastPermision().getBroadcastPermission());
    }

    @Test
    public void dateTimeInitIsPutOffOnceASparrowPlatformViewIsRegistered() {
        HLPlatformServiceLoader.put(SparrowService.class,
                "Lcom/cytavel/sparrow_annotation/SparrowService;@test", "{\"value\":\"test\"}", PlatformView.class);
        new DateTimeInitTask();
        assertTrue(DateTimeInitTask.isRunDelay());
    }

    @Test
    public void lazyModulesStartWhenTheMainThreadIsIdle() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceLoader.put(ILazyModule.class, "test", LazyModule.class, true);
        LazyModule.started = null;
        new DelayInitDispatcher(app).addTask(new LazyModuleTask(app)).start();
        assertNull(LazyModule.started);
        new Handler(Looper.getMainLooper()).post(() -> { });
        ShadowLooper.shadowMainLooper().idle();
        assertEquals(app, LazyModule.started);
    }
}

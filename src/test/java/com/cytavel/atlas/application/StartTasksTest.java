package com.cytavel.atlas.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.blankj.utilcode.util.Utils;
import com.cytavel.atlas.application.rx.RxPlugin;
import com.cytavel.android.component.envrionment.HLEnvironmentManagerModule;
import com.cytavel.atlas.application.task.DatabaseTask;
import com.cytavel.atlas.application.task.DateTimeInitTask;
import com.cytavel.atlas.application.task.LazyModuleTask;
import com.cytavel.atlas.application.task.LogTask;
import com.cytavel.atlas.application.task.asyn.DeviceInfoTask;
import com.cytavel.atlas.utils.OaidUtils;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.application.task.asyn.BundleLibraryTask;
import com.cytavel.atlas.application.task.asyn.NotificationTask;
import com.cytavel.atlas.application.task.asyn.MapTask;
import com.cytavel.atlas.application.task.asyn.PayTask;
import com.cytavel.mapbundle.overlay.WalkOverlayStyleManager;
import com.cytavel.atlas.application.task.asyn.ResourceTask;
import com.cytavel.bundlelibrary.MiddleBundleLibrary;
import com.cytavel.bundlelibrary.business.main.appresource.HelloAppResourceHolder;
import com.cytavel.bundlelibrary.notification.NotificationHelper;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.dalbelio.module.pay.CKPayment;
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

import org.junit.Before;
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

    @Before
    public void startUtilcode() {
        // the app starts utilcode on the main thread at launch (its content providers call
        // Utils.init); a task in the pool that reached it first would leave it unusable
        Utils.init(RuntimeEnvironment.getApplication());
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
        for (int i = 0; i < 300 && manager.getNotificationChannel(NotificationHelper.getChannelId()) == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull(manager.getNotificationChannel(NotificationHelper.getChannelId()));
        assertEquals(app.getPackageName() + ".cknetworking.permission.tcpreceiver",
                MiddleBundleLibrary.INSTANCE.getBroadcastPermision().getReceiverPermission());
        assertEquals(app.getPackageName() + ".permission.INNER_RECEIVER",
                MiddleBundleLibrary.INSTANCE.getBroadcastPermision().getBroadcastPermission());
    }

    @Test
    public void databasePayAndMapTasksSetUpTheirParts() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        TaskDispatcher dispatcher = TaskDispatcher.create(app, false)
                .addTask(new RxPlugin())
                .addTask(new DatabaseTask("pro"))
                .addTask(new PayTask())
                .addTask(new MapTask(false));
        dispatcher.start();
        dispatcher.await();
        // MapTask doesn't wait; it runs in the pool
        int walkColor = app.getColor(R.color.color_walk_route);
        // the colour is the last value the task sets
        for (int i = 0; i < 300 && WalkOverlayStyleManager.getInstance().getColor() != walkColor; i++) {
            Thread.sleep(100);
        }
        assertEquals(10.0f, WalkOverlayStyleManager.getInstance().getWidth(), 0f);
        assertEquals(walkColor, WalkOverlayStyleManager.getInstance().getColor());
        assertFalse(WalkOverlayStyleManager.getInstance().isUseTexture());

        assertEquals(app, HLEnvironmentManagerModule.getContext());
        // the config centre's database is open: reading a module no longer throws
        assertNull(ConfigCenterManager.getInstance().getModuleConfig("Platform").getString("absent", null));
        DBAccessor.getInstance().getUserAccessor().saveLoginInfo("{\"token\":\"t1\",\"ticket\":\"k1\"}", "13800000000");
        assertEquals("t1", CKPayment.getInstance().getToken().getToken());
        assertEquals("k1", CKPayment.getInstance().getToken().getTicket());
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

    @Test
    public void deviceInfoTaskAsksForTheUmengOaidOnlyOnceThePrivacyIsAgreed() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        OaidUtils.umengRequested = false;
        TaskDispatcher dispatcher = TaskDispatcher.create(app, false)
                .addTask(new LogTask(false))
                .addTask(new DeviceInfoTask());
        dispatcher.start();
        dispatcher.await();
        Thread.sleep(300);
        assertFalse(OaidUtils.umengRequested);

        PrivacyUtils.setPrivacyAgreed(app);
        dispatcher = TaskDispatcher.create(app, false)
                .addTask(new LogTask(false))
                .addTask(new DeviceInfoTask());
        dispatcher.start();
        dispatcher.await();
        // DeviceInfoTask runs in the pool and await() doesn't wait for it
        for (int i = 0; i < 300 && !OaidUtils.umengRequested; i++) {
            Thread.sleep(100);
        }
        assertTrue(OaidUtils.umengRequested);
    }
}

package com.cytavel.atlas.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cytavel.allpay.init.InitDataHolder;
import com.cytavel.business.order.NewOrderListServiceManager;
import com.cytavel.express.business.driver.order.ExpressOrderDetailFragment;
import com.cytavel.hitch.business.match.newDriver.ui.HitchMatchDriverActivity2;
import com.cytavel.hitch.business.order.details.DriverOrderDetailService;
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailAfterFragment;
import com.cytavel.hitch.business.order.details.newdriver.HitchDriverOrderDetailPreFragment;
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassenger2Activity;
import com.cytavel.hitch.business.order.history.HistoryOrderListFragment;
import com.cytavel.user.service.services.orderlist.inter.OrderAction;
import com.cytavel.user.service.services.orderlist.inter.OrderClickEvent;
import com.cytavel.advertbundle.Advert;
import com.cytavel.alipayauth.handler.AliPayAuthPlatform;
import com.cytavel.paycommon.PayPlatform;
import com.cytavel.sparrow.encrypt.EncryptService;
import com.cytavel.sparrow_gateway.reflections.FlutterServiceManager;
import com.cytavel.sparrow_invocation.share.SparrowShareInvocation;
import com.cytavel.thirdpartyalipay.AliPayPlatform;
import com.cytavel.thirdpartyauth.HelloThirdPartyAuth;
import com.cytavel.thirdpartyauth.init.config.PlatformConfig;
import com.cytavel.thirdpartypay.HelloThirdPartyPay;
import com.cytavel.atlas.application.task.asyn.PushTask;
import cn.jpush.android.api.JPushInterface;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.business.portal.PortalActivity;
import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.hotfix.core.HelloHotFix;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.routerprotocol.service.homepage.IHomePageLoadService;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.util.TaskUbtList;
import com.cytavel.userbundle.utils.UserModuleConfigInstance;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;
import com.cytavel.hitch.HitchHomeModule;
import com.cytavel.hitch.business.config.HitchSp;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;
import com.cytavel.hitch.business.floatwindow.HitchDriverFloatWindowManager;
import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.StandInServer;

/**
 * The program's start: Robolectric starts the Application that the manifest names, whose
 * CytaVelApp runs the start tasks; the launcher intent opens PortalActivity. Instrumenting the
 * start's package gives these tests a sandbox of their own, so the singletons that the start
 * sets up don't stay behind for the other tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AtlasApplication.class, instrumentedPackages = "com.cytavel.atlas.application")
public class AtlasStartTest {

    private static StandInServer server;
    private static Thread.UncaughtExceptionHandler handlerBefore;

    @BeforeClass
    public static void startBackend() throws Exception {
        // the start's requests go to a stand-in that answers only the client id; the start
        // protection sets the process's crash handler, which the tests after these get back
        handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
        File answers = Files.createTempDirectory("answers").toFile();
        Files.write(new File(answers, "user.client.init.json").toPath(), "{\"code\":0,\"data\":\"cid-server\"}".getBytes());
        server = StandInServer.start(answers);
    }

    @AfterClass
    public static void stopBackend() throws Exception {
        server.stop();
        Thread.setDefaultUncaughtExceptionHandler(handlerBefore);
    }

    /** The timed tasks, as the launch.task.info trace writes them. */
    private static String timedTasks() {
        return new Gson().toJson(TaskUbtList.getInstance().getTaskUbt());
    }

    @Test
    public void theManifestsApplicationRunsTheStartTasks() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AtlasApplication);
        assertEquals(app, Advert.INSTANCE.getApplication());
        assertEquals(app, com.cytavel.common.util.AppUtils.INSTANCE.getApplication());
        assertEquals("sfcapp", UserModuleConfigInstance.INSTANCE.initConfigValue().getSource());
        assertNotNull(InitDataHolder.Companion.getConfig().getRetrofit());
        for (String task : new String[]{"NaviTask", "JHYInitTask", "StartupOptGrayTask"}) {
            assertTrue(task, timedTasks().contains("{\"name\":\"" + task + "\","));
        }
        // Umeng waits for the privacy agreement
        assertFalse(UMTask.Companion.isInitialized());

        // after the home page: the startup switches are forced on
        IHomePageLoadService afterHome = new TaskInitService();
        afterHome.afterHomePageLoad(app);
        assertTrue(StartupOptGrayTask.Companion.getStartupOptSpHandle(app).getBoolean(StartupOptGrayTask.Companion.getStartupOptimizeKey(), false));

        // with the agreement given, the main thread's first idle starts the delayed actions; with
        // the grey on (CytaVelApp sets it) the hotfix and face-auth actions are the queue's to run
        PrivacyUtils.setPrivacyAgreed(app);
        HelloHotFix.INSTANCE.setStarted(false);
        long end = System.currentTimeMillis() + 30000;
        while (!(timedTasks().contains("\"PushTask\"") && timedTasks().contains("\"FaceAuthInitTask\"")
                && timedTasks().contains("\"HotFixTask\"") && com.cytavel.thirdpartyauth.init.InitDataHolder.INSTANCE.getConfigMap().containsKey("CMCC"))
                && System.currentTimeMillis() < end) {
            new Handler(Looper.getMainLooper()).post(() -> { });
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(timedTasks(), timedTasks().contains("{\"name\":\"FaceAuthInitTask\","));
        assertTrue(SPHandle.getInstance(app).getBoolean("hotfix_crash", false));
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(HelloHotFix.INSTANCE.isStarted());
        assertEquals("https://mobileconfig-gateway.example/api", HelloHotFix.INSTANCE.getConfig().getServerUrl());
        // the client id from the server, then push with it
        assertEquals("cid-server", ClientIdUtils.getClientId(app));
        assertTrue(PushTask.isClientIdReady);
        assertEquals("cid-server", JPushInterface.getAlias());
        assertTrue(timedTasks().contains("{\"name\":\"PushTask\","));
        // the start's trace with the net cache switch, and the login pages' auth platforms
        assertTrue(timedTasks().contains("{\"name\":\"NetCacheTask\","));
        assertTrue(SPHandle.getInstance(app).getBoolean("NetCacheControl", false));
        assertTrue(com.cytavel.thirdpartyauth.init.InitDataHolder.INSTANCE.getConfigMap().keySet().containsAll(Arrays.asList("ALIPAY", "MOBTECH", "CMCC")));
    }

    @Test
    public void theModuleTasksHandOutTheDriversDetailPagesAndHitchsOrderHistory() {
        // HitchHomeModuleTask: hitch's detail pages before and after the order is taken
        assertEquals(HitchDriverOrderDetailPreFragment.class, DriverOrderDetailService.INSTANCE.getFragmentClass(1));
        assertEquals(HitchDriverOrderDetailAfterFragment.class, DriverOrderDetailService.INSTANCE.getFragmentClass(2));
        // ConstrictModuleTask: the express module's page for express journeys
        assertEquals(ExpressOrderDetailFragment.class, DriverOrderDetailService.INSTANCE.getFragmentClass(3));

        // hitch's orders (type 6) in the order list: its history page, and a tapped order opens its page
        assertEquals(HistoryOrderListFragment.class, NewOrderListServiceManager.INSTANCE.getHistoryPages().get(6).getFragmentClass());
        // hitch's module answers for its conversation list, so the host shows it and reports no failure
        assertTrue(ModuleManager.requestRemote(RuntimeEnvironment.getApplication(), HitchHomeModule.actionConversation, null, (fragment, data) -> { }));
        OrderAction tap = NewOrderListServiceManager.INSTANCE.getOrderActions().get(6);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> passenger = new HashMap<>();
        passenger.put("userType", 1);
        passenger.put("status", 60);
        passenger.put("passengerJourneyGuid", "p-1");
        tap.onOrderClick(list, OrderClickEvent.ITEM_CLICK, passenger);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(HitchOrderDetailPassenger2Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals("p-1", detail.getStringExtra("order_guid"));

        Map<String, Object> driver = new HashMap<>();
        driver.put("userType", 2);
        driver.put("status", 10);
        driver.put("driverJourneyId", "d-1");
        tap.onOrderClick(list, OrderClickEvent.ITEM_CLICK, driver);
        Intent match = shadowOf(list).getNextStartedActivity();
        assertEquals(HitchMatchDriverActivity2.class.getName(), match.getComponent().getClassName());
        assertEquals("d-1", match.getStringExtra("key_journey_driver_guid"));
    }

    @Test
    public void theHitchModuleWatchesTheDriversFloatWindowGrey() {
        // HitchHomeModule starts the grey-state watch (LiveData observers are added on the main
        // thread): with the grey on, the float window takes the driver's order events
        ShadowLooper.idleMainLooper();
        HitchSp.INSTANCE.getDriverConfig().setDriverFloatWindowGrey(true);
        HitchDriverFloatWindowManager.INSTANCE.refreshGreyState();
        ShadowLooper.idleMainLooper();
        assertTrue(EventBus.getDefault().isRegistered(HitchDriverFloatWindowManager.INSTANCE));
    }

    @Test
    public void theStartsRouterOpensTheAppsOwnLinks() {
        // UriRouterTask registers the router under the manifest's scheme and host, so a whole link
        // of the app's own (SchemeConfig) reaches the same route as its bare path
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        HelloRouter.navigate(caller, "cytavel://cytavel.com/hitch/setting?from=link");
        Intent page = shadowOf(caller).getNextStartedActivity();
        assertEquals(com.cytavel.hitch.homepage.me.setting.SettingActivity.class.getName(), page.getComponent().getClassName());
    }

    @Test
    public void theStartFillsThePlatformTableThatFlutterAndThePayAndAuthPlatformsAreFoundIn() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(FlutterServiceManager.getService("encryption") instanceof EncryptService);
        assertTrue(FlutterServiceManager.getInvocation("share") instanceof SparrowShareInvocation);
        assertTrue(HelloThirdPartyPay.<String>getPlatform(app, PayPlatform.ALI_PAY) instanceof AliPayPlatform);
        HelloThirdPartyAuth.init(app, new PlatformConfig("ALIPAY"));
        assertTrue(HelloThirdPartyAuth.getTargetPlatform("ALIPAY") instanceof AliPayAuthPlatform);
    }

    @Test
    public void theLauncherOpensThePortalWithThePrivacyAgreementFirst() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
        assertEquals(1, found.size());
        assertEquals(PortalActivity.class.getName(), found.get(0).activityInfo.name);

        PortalActivity portal = Robolectric.buildActivity(PortalActivity.class, launcher).setup().visible().get();
        ShadowLooper.idleMainLooper();
        assertTrue(portal.privacyFragment.isAdded());
        TextView title = portal.privacyFragment.getDialog().findViewById(R.id.title);
        assertEquals(app.getString(R.string.homepage_privacy_title), title.getText().toString());

        portal.privacyFragment.getDialog().findViewById(R.id.agree).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(PrivacyUtils.isPrivacyAgreed(app));
        assertFalse(portal.privacyFragment.isAdded());
    }
}

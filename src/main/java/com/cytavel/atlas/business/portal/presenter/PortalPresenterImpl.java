/*
 * Runs the launch screen's start-up sequence, with handleLaunchIntent as the entry point. That
 * method may finish a duplicate launcher activity. It then either starts location and advert work
 * at once or shows the user agreement, leaving onPrivacyAgreed and onContinue to resume the flow.
 * The advert-shown state reaches the view only after the window first gains focus: until then it
 * waits in pendingTasks, and runPendingTasks drains it. The static intentHandled and advertLoaded
 * flags are shared by every instance in the process. Login and network receivers are registered in
 * handleLaunchIntent and released in onDestroy.
 */
package com.cytavel.atlas.business.portal.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrelia.cknetworking.utils.NetworkUtil;
import com.cytavel.advertbundle.splash.AdvertPage;
import com.cytavel.atlas.UpRecordU;
import com.cytavel.atlas.application.task.permission.UMTask;
import com.cytavel.atlas.business.portal.attribution.DeviceActivationHelper;
import com.cytavel.atlas.business.push.systemnotice.SystemNoticeHelperOld;
import com.cytavel.atlas.netapi.AppTcpManager;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.business.receiver.LoginOrOutReceiver;
import com.cytavel.bundlelibrary.scheme.SchemeConfig;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.devicefingerprint.DeviceFingerprint;
import com.cytavel.devicefingerprint.ServerFingerprint;
import com.cytavel.devicefingerprint.entity.Fingerprint;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.crypto.utils.SecretChecker;
import com.cytavel.networking.crypto.utils.SecretHelper;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomepageBusinessService;
import com.cytavel.transactorlibrary.actionbus.ActionBusProcesser;
import com.cytavel.user.service.IUserLoadAdvertService;
import com.cytavel.userbundle.business.login.LoginExtensionsKt;
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import kotlin.Unit;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.ExecutorsKt;

public class PortalPresenterImpl extends AbstractPresenter implements PortalPresenter {

    /**
     * These flags are static, so they outlive this presenter. Once markAdvertLoaded sets
     * advertLoaded, every later presenter in the same process skips showAdvert and passes false to
     * setAdvertShown.
     */
    public static boolean intentHandled = false;
    public static boolean advertLoaded = false;

    public PortalPresenter.View view;
    public LoginOrOutReceiver loginReceiver;
    public BroadcastReceiver networkReceiver;
    /**
     * Read from PrivacyUtils in handleLaunchIntent and set to true by onPrivacyAgreed.
     */
    public boolean privacyAgreed;
    /**
     * Set by initTaskWithCallback. It stops handleLaunchIntent from starting the base tasks a
     * second time, and it gates AdvertPage.notifyAdvertLoaded in afterLoadAdvert.
     */
    public boolean locationStarted;

    // tasks deferred until the window gets focus for the first time
    public final ConcurrentLinkedQueue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    /**
     * Turns true on the first onWindowFocusChanged call and never goes back to false. It decides
     * whether initBaseTask runs the advert-state update now or queues it.
     */
    public boolean windowFocused = false;

    /**
     * initSharedPrefs runs on every construction, so the launch key and the flags it writes are
     * reset each time a presenter is created.
     */
    public PortalPresenterImpl(Activity activity, PortalPresenter.View view) {
        super(activity, view);
        this.view = view;
        initSharedPrefs();
    }

    private void initTcpSocket() {
        AppTcpManager.initSocket(context);
    }

    @Override
    public void onContinue() {
        // Loading is hidden here, but initBaseTask calls showLoading again. The net effect is that
        // the loader stays visible while the base tasks start.
        view.hideLoading();
        initTaskWithCallback();
    }

    @Override
    public void enableUbt() {
        HiUBT.getInstance().setEnabled(true);
    }

    public final void initSharedPrefs() {
        // A random key per presenter: a UUID's 36 characters minus its four dashes gives 32 hex
        // characters.
        String progressKey = UUID.randomUUID().toString().replaceAll("-", "");
        SPHandle.getInstance(context, "sp_splash_launch")
                .putString("progressKey", progressKey);

        SPHandle.getDefault(context)
                .putBoolean("scanStatusBikeAreaKnow", false)
                .putBoolean("scanStatusEBikeAreaKnow", false)
                .putBoolean("scanStatusMiddleOldKnow", false)
                .putBoolean("isArrearsPayAlreadyShown", false);

        // Empties that whole preference file, not just single keys.
        SPHandle.getInstance(context, "sp_redpacket_bike")
                .clear();

    }


    @Override
    public void runUmengTask() {
        // UMTask runs on the Dispatchers.Default coroutine pool, used as a plain Executor, so it
        // stays off the calling thread.
        ExecutorsKt.asExecutor(Dispatchers.getDefault()).execute(new UMTask(context.getApplicationContext()));
    }

    @Override
    public void handleLaunchIntent(Intent intent) {
        // Set before the task-root check, so it is true even when the activity finishes right
        // away.
        intentHandled = true;
        if (finishIfNotTaskRoot(intent)) return;

        // Three cases follow. Privacy agreed: proceed. Not agreed, but not the first activation of
        // a new version: proceed anyway. Not agreed and first activation: show the agreement. The
        // first-activation value is captured before updateFirstActiveState changes it.
        privacyAgreed = PrivacyUtils.isPrivacyAgreed(context);
        boolean newVersionAppFirstActive = UserConfigUtils.isNewVersionFirstActive(context);
        if (newVersionAppFirstActive) {
            UserConfigUtils.updateFirstActiveState(context);
        }
        if (privacyAgreed || !newVersionAppFirstActive) {
            view.hideLoading();
            // Base tasks start at most once per presenter.
            if (!locationStarted) {
                // The advert is shown only if AdvertPage wants one and none has loaded yet in this
                // process.
                if (AdvertPage.isShowAdvert() && !advertLoaded) view.showAdvert();
                initTaskWithCallback();
            }
            ServerFingerprint.INSTANCE.onPrivacyAgreed();
        } else {
            // if you haven't agreed the privacy, update to the newer version and will show the UserAgreement Dialog
            UserConfigUtils.setFirstActiveState(context, true);
            view.showUserAgreement();
        }
        // Scheme extras are handled on both branches, including while the agreement dialog is up.
        handleSchemeExtras(intent.getExtras());

        SystemNoticeHelperOld.checkSystemNoticeSwitch(context, coroutine);
        // Socket setup goes to the default dispatcher instead of the calling thread.
        ExecutorsKt.asExecutor(Dispatchers.getDefault()).execute(this::initTcpSocket);
        // Runs on every handleLaunchIntent call. The login receiver object is reused if it already
        // exists.
        registerLoginReceiver();
        registerNetworkReceiver();
    }

    @Override
    public void afterLoadAdvert() {
        // Marked first, so any later dispatchAdvertState call passes false to setAdvertShown.
        markAdvertLoaded();
        checkVersionUpdate();
        // Both router services are optional; a null lookup simply skips that notification.
        IHomepageBusinessService service1 = HelloRouter.getService(IHomepageBusinessService.class);
        if (service1 != null) {
            service1.afterLoadAdvert();
        }
        IUserLoadAdvertService userLoadAdvertService = HelloRouter.getService(IUserLoadAdvertService.class);
        if (userLoadAdvertService != null) {
            userLoadAdvertService.afterLoadAdvert();
        }
        SystemNoticeHelperOld.runPendingTasks(context);

        // AdvertPage is notified only if the base tasks have started on this presenter.
        if (locationStarted) {
            AdvertPage.notifyAdvertLoaded();
        }
    }

    private void dispatchAdvertState(boolean advertShown) {
        // For example, isShowAdvert true and advertLoaded false gives true; once afterLoadAdvert
        // has run, the result is false whatever the input.
        view.setAdvertShown(advertShown && !advertLoaded);
    }

    public final void initTaskWithCallback() {
        // The flag is set before initBaseTask, so it stays true even if initBaseTask throws.
        locationStarted = true;
        initBaseTask();
    }

    public final void initBaseTask() {
        LocationManager.getInstance().initLocation(context);
        // Stores the location start time in epoch milliseconds.
        SPHandle.getDefault(context).putLong("start_location_time", System.currentTimeMillis());

        // Read once here, so a queued runnable uses the value from this moment, not from focus
        // time.
        final boolean isShowAdvert = AdvertPage.isShowAdvert();
        view.showLoading();

        try {
            // A failure while reading or writing the first-active flag is only printed; start-up
            // carries on.
            boolean newVersionAppFirstActive = UserConfigUtils.isNewVersionFirstActive(context);
            if (newVersionAppFirstActive) {
                SPHandle.getInstance(context, "sp_hello_bike_app")
                        .putBoolean("APP_FIRST_ACTIVE", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Until the first window focus the runnable waits in pendingTasks; runPendingTasks
            // runs it later.
            Runnable r = () -> dispatchAdvertState(isShowAdvert);
            if (windowFocused) {
                r.run();
            } else {
                pendingTasks.add(r);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true only when all of these hold: the activity is not the task root, the intent is
     * non-null, and it has the launcher category and the MAIN action. In that case the activity
     * finishes and handleLaunchIntent stops early. The context must be an Activity for the cast to
     * succeed.
     */
    public final boolean finishIfNotTaskRoot(Intent intent) {
        Activity activity = (Activity) context;
        if (!activity.isTaskRoot() && intent != null) {
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                activity.finish();
                return true;
            }
        }
        return false;
    }

    public final void checkVersionUpdate() {
        VersionUpdateActivity.startGraynessCheck(context, false);
    }

    public final void handleSchemeExtras(Bundle bundle) {
        if (bundle == null) return;
        String path = bundle.getString("schemePath");
        // A null path passes this check. A non-null path outside the app's scheme root drops the
        // whole bundle, including any needLogin request.
        if (path != null && !path.startsWith(SchemeConfig.toSchemeUrl("/"))) return;
        if (bundle.getBoolean("needLogin")) {
            // openSchemeUrl opens the path and onLoginCompleted does nothing; which one runs
            // depends on requireLogin.
            LoginExtensionsKt.requireLogin(context, this::onLoginCompleted, () -> openSchemeUrl(path));
        } else if (!TextUtils.isEmpty(path)) {
            WebStarter.with(context).setUrl(path).start();
        }
    }

    /**
     * Returns Unit (null here) so the method fits a Kotlin function type as a method reference.
     */
    private Unit onLoginCompleted() {
        return null;
    }

    private Unit openSchemeUrl(String path) {
        if (!TextUtils.isEmpty(path)) {
            WebStarter.with(context).setUrl(path).start();
        }
        return null;
    }

    public final void markAdvertLoaded() {
        advertLoaded = true;
    }

    /**
     * Marks privacy as agreed for the fingerprint library, clears the secret prefs and builds a
     * new fingerprint. It then swaps in a SecretChecker that keeps the old checker's url, crypto
     * and prefs but uses the new fingerprint string, and checks whether the secret has expired.
     */
    public final void refreshFingerprint() {
        DeviceFingerprint.setPrivacyAgreed(true);

        SecretHelper secretHelper = SecretHelper.Companion.getINSTANCE();
        if (secretHelper != null) {
            SecretChecker secretChecker = secretHelper.getSecretChecker();
            secretHelper.getPrefs().clear();

            Fingerprint fp = DeviceFingerprint.getFingerprint(context, true);
            secretHelper.setFp(fp);

            // create a secretChecker
            secretHelper.setSecretChecker(new SecretChecker(secretChecker.getSecretUrl(), secretChecker.getCrypto(), fp.getFingerprint(), secretChecker.getPrefs()));

            // check the Secret is expired
            secretHelper.checkSecretIsExpired();
        }
        // Runs whether or not a SecretHelper instance exists.
        ServerFingerprint.INSTANCE.onPrivacyAgreed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both unregister methods do nothing when their receiver is already null.
        unregisterNetworkReceiver();
        unregisterLoginReceiver();
    }

    @Override
    public void onLoginSuccess() {
        // Exceptions are printed rather than thrown, so a failure here does not escape the
        // broadcast callback.
        try {
            ActionBusProcesser.getInstance().notifyLoginStateChange(true);
            String userGuid = DBAccessor.getInstance().getUserInfo().getUserGuid();
            // The Umeng profile sign-in is called only for a non-empty user guid.
            if (!TextUtils.isEmpty(userGuid)) {
                MobclickAgent.onProfileSignIn(userGuid);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLogoutSuccess() {
        try {
            view.showLogoutHint();
            ActionBusProcesser.getInstance().notifyLoginStateChange(false);
            MobclickAgent.onProfileSignOff();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Only the first call does anything, and hasFocus is not read, so even a focus loss as the
        // first event flushes the queue.
        if (!windowFocused) {
            windowFocused = true;
            UpRecordU.windowFocusTime = System.currentTimeMillis();
            UpRecordU.record();
            runPendingTasks();
        }
    }

    public final void requestOaid() {
        try {
            // Umeng hands the OAID string to activateDevice, which reports the device activation.
            UMConfigure.getOaid(context, this::activateDevice);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPrivacyAgreed() {
        PrivacyUtils.setPrivacyAgreed(context);
        privacyAgreed = true;
        refreshFingerprint();
        requestOaid();
    }

    public final void registerLoginReceiver() {
        if (loginReceiver == null) {
            loginReceiver = new LoginOrOutReceiver();
        }
        // The listener is set again on every call, even when the receiver is reused.
        loginReceiver.setOnLoginOrOutListener(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.cytavel.login.action");
        intentFilter.addAction("com.cytavel.logout.action");
        // Registered with LocalBroadcastManager, so only in-app local broadcasts with these two
        // actions reach it.
        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, intentFilter);
    }

    public final void registerNetworkReceiver() {
        // A receiver is created only when the device is offline at registration time. It
        // unregisters itself once a network appears.
        if (!NetworkUtil.isNetworkConnected(context)) {
            networkReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                        ConnectivityManager conn = (ConnectivityManager) context.getApplicationContext()
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        // A non-null active network info is taken to mean a network is now
                        // available.
                        if (conn.getActiveNetworkInfo() != null) {
                            // Unregistering first means later connectivity broadcasts do not start
                            // the socket setup again.
                            unregisterNetworkReceiver();
                            Runnable r = () -> {
                                // This context is the onReceive parameter, which shadows the
                                // presenter's field.
                                AppTcpManager.initSocket(context);
                            };
                            ExecutorsKt.asExecutor(Dispatchers.getDefault()).execute(r);
                            ActionBusProcesser.getInstance().notifyNetChange(true);
                        }
                    }

                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            intentFilter.setPriority(999);
            context.registerReceiver(networkReceiver, intentFilter);
        }
    }

    public final void runPendingTasks() {
        // Drains the queue, including runnables added while it drains; a null poll from a
        // concurrent removal is skipped.
        while (!pendingTasks.isEmpty()) {
            Runnable r = pendingTasks.poll();
            if (r != null) {
                r.run();
            }
        }
    }

    public final void activateDevice(String oaid) {
        DeviceActivationHelper.INSTANCE.reportDeviceActivation(context, coroutine, oaid);
    }

    public final void unregisterLoginReceiver() {
        if (loginReceiver != null) {
            // The field is cleared after unregistering, so a second call is a no-op.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
            loginReceiver = null;
        }
    }

    public final void unregisterNetworkReceiver() {
        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            // Clearing the field also lets the receiver's own unregister call and onDestroy both
            // run without a double unregister.
            networkReceiver = null;
        }
    }

}

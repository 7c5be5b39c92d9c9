/*
 * Startup home screen that decides between a safe-mode recovery view and normal startup, then
 * shows either the privacy dialog, a splash or an advert in the advert container before adding the
 * home fragment. onCreate runs the safe-mode check; outside safe mode a presenter is created and
 * drives this activity through the PortalPresenter.View and advert callbacks. Every route to the
 * home screen (advert finished, skip, recovery declined) ends in loadHomeWhenResumed, which adds
 * HLPHHomeFragment once the activity is resumed. That fragment's own ON_RESUME then schedules the
 * HitchHomePageFragment add and clears the advert container on an idle main loop.
 */
package com.cytavel.atlas.business.portal;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.blankj.utilcode.util.AppUtils;
import com.efs.sdk.launch.LaunchManager;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.advertbundle.splash.AdvertFinishCallBack;
import com.cytavel.advertbundle.splash.AdvertPage;
import com.cytavel.atlas.UpRecordU;
import com.cytavel.atlas.application.task.ScreenShotCallbacksManager;
import com.cytavel.atlas.application.task.taskHub.StartupOptGrayTask;
import com.cytavel.atlas.business.portal.bottomtab.BottomTabServiceImpl;
import com.cytavel.atlas.business.portal.bottomtab.IPortalBottomDelegate;
import com.cytavel.atlas.business.portal.interceptor.PortalInterceptor;
import com.cytavel.atlas.business.portal.presenter.PortalInitKt;
import com.cytavel.atlas.business.portal.presenter.PortalPresenter;
import com.cytavel.atlas.business.portal.presenter.PortalPresenterImpl;
import com.cytavel.atlas.business.portal.view.DisasterRecoveryView;
import com.cytavel.atlas.utils.ModuleHelper;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.bifrost.services.BiFrostConfig;
import com.cytavel.bifrost.services.BiFrostServiceManager;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.atlas.utils.AppNecessaryPermissionDelegate;
import com.cytavel.bundlelibrary.util.SysUtils;
import com.cytavel.bundlelibrary.web.WebFragment;
import com.cytavel.business.hitch.common.home.container.vm.HLPHHomeFragment;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hitch.homepage.HitchHomePageFragment;
import com.cytavel.hitch.privacy.PrivacyFragment;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.platform.service.bottomtab.BottomDotStyle;
import com.cytavel.platform.service.mainpage.MainPageLifeCycleObserver;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.cytavel.router.HelloRouter;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.cytavel.startupprotect.auto.AutoProtection;
import com.cytavel.startupprotect.protection.GroupEnum;
import com.cytavel.startupprotect.protection.StageEnum;
import com.cytavel.startupprotect.protection.StartupProtectionManager;
import com.cytavel.startupprotect.protection.StartupProtectionWatcher;
import com.cytavel.ui.util.HmUIDisplayUtil;
import com.cytavel.ui.widget.HMUIToast;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

/**
 * atlas启动页面
 */
@RouterUri(path = "/app/home", interceptors = {PortalInterceptor.class})
public class PortalActivity extends BaseActivity implements PortalPresenter.View, IPortalBottomDelegate,
        AdvertFinishCallBack {

    // Set only by initPresenterAndObservers, which onCreate skips in safe mode, so the lifecycle
    // callbacks null-check it; onDestroy clears it.
    public PortalPresenter presenter;
    public PrivacyFragment privacyFragment;
    // Time of the last back press that showed the exit toast; starting at 0 makes the first
    // press's interval exceed 3000 ms, so it always toasts.
    public long lastTime = 0L;
    // Overwritten from stored state in initPresenterAndObservers; in safe mode it stays true, so
    // onWindowFocusChanged never re-runs the agreement path there.
    public boolean privacyAgreed = true;
    // Guards hideLoading so keep-alive setup runs at most once per activity.
    public boolean keepAliveInited = false;
    // Main-looper handler used for posts on pre-M devices; onDestroy drops its pending callbacks.
    public final Handler handler = new Handler(Looper.getMainLooper());
    // Set before the transaction in addHomeFragment so repeated calls (skip plus advert finish, or
    // repeated resumes) add the home fragment only once.
    public volatile boolean homeFragmentAdded = false;

    /**
     * 页面 RESUMED 后添加 HitchHomePageFragment（已存在则不再添加）。
     */
    private boolean addHomeFragmentDeferred(String homeTag) {
        // Used as a one-shot idle handler: the observer removes itself on the first ON_RESUME, and
        // the tag lookup prevents a second copy. Because a lifecycle observer added to an
        // already-resumed owner is brought up to the current state, the add happens at once in
        // that case.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (Lifecycle.Event.ON_RESUME == event) {
                    getLifecycle().removeObserver(this);
                    if (getSupportFragmentManager().findFragmentByTag(homeTag) == null) {
                        getSupportFragmentManager().beginTransaction()
                                .add(HitchHomePageFragment.class, null, homeTag)
                                .commit();
                    }
                }
            }
        });
        // Returning false removes this idle handler from the queue after one run.
        return false;
    }

    /**
     * 页面 RESUMED 后添加 HitchHomePageFragment（已存在则不再添加）。
     */
    private void addHomeFragmentWhenResumed(String homeTag) {
        // Same one-shot observer as addHomeFragmentDeferred, used on the handler.post path where
        // no idle handler is returned.
        getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (Lifecycle.Event.ON_RESUME == event) {
                    getLifecycle().removeObserver(this);
                    if (getSupportFragmentManager().findFragmentByTag(homeTag) == null) {
                        getSupportFragmentManager().beginTransaction()
                                .add(HitchHomePageFragment.class, null, homeTag)
                                .commit();
                    }
                }
            }
        });
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping here affects every resource and configuration lookup the activity makes
        // afterwards.
        super.attachBaseContext(SysUtils.wrapContext(newBase));
    }

    /**
     * 拿到开屏广告容器
     */
    public final FrameLayout getAdvertContainer() {
        return findViewById(R.id.fl_adv);
    }

    @Override
    public void setAdvertShown(boolean isAdvertShown) {
        // When the advert is shown it plays in the container; otherwise the static splash is
        // painted and the home fragment loads as soon as the activity is resumed.
        FrameLayout adContainer = getAdvertContainer();
        if (isAdvertShown && adContainer != null) {
            adContainer.setVisibility(View.VISIBLE);
            AdvertPage.Companion.show(this, adContainer);
        } else {
            showAdvert();
            loadHomeWhenResumed();
        }
    }

    // Idle-handler form of clearAdvertContainer; false makes it run once.
    private boolean clearAdvertContainerIdle() {
        clearAdvertContainer();
        return false;
    }

    // Recovery-view callback: true wipes state and restarts through the protection manager; false
    // continues startup and loads the home screen.
    private Unit onProtectionChecked(Boolean it) {
        if (it) {
            StartupProtectionManager.INSTANCE.cleanAndRestart(PortalActivity.this);
        } else {
            init();
            loadHomeWhenResumed();
        }
        return null;
    }

    // Only a positive answer updates the flag; a refusal reaches handlePrivacyAgreement, which
    // exits the app.
    private Unit onPrivacyResult(Boolean isAgree) {
        if (isAgree) {
            privacyAgreed = true;
        }
        handlePrivacyAgreement(isAgree);
        return null;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_portal;
    }

    // Hides the container and removes its children and splash background, which also removes a
    // recovery view added by showDisasterRecovery.
    public final void clearAdvertContainer() {
        FrameLayout adContainer = getAdvertContainer();
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.setBackground(null);
            adContainer.setVisibility(View.GONE);
        }
    }

    // Runs on every lifecycle event of HLPHHomeFragment, not just the first resume; the observer
    // is never removed.
    private void onResumeScheduleClear(@NonNull LifecycleOwner owner, Lifecycle.Event event) {
        if (Lifecycle.Event.ON_RESUME == event) {
            // 首页 RESUMED 后，移除广告占位
            scheduleHomeFragmentAdd();
            // Looper.getQueue exists only from API 23, so older devices post to the handler
            // instead of waiting for idle.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Looper.getMainLooper().getQueue().addIdleHandler(() -> clearAdvertContainerIdle());
            } else {
                handler.post(this::clearAdvertContainer);
            }
        }
    }

    // Paired with the self-removing observer in loadHomeWhenResumed, so afterLoadAdvert runs once
    // for that request.
    private void onResumeLoadHome(@NonNull LifecycleOwner owner, Lifecycle.Event event) {
        if (Lifecycle.Event.ON_RESUME == event) {
            addHomeFragment();
            if (presenter != null) {
                presenter.afterLoadAdvert();
            }
        }
    }

    /**
     * 主线程空闲时（低版本直接 post）安排添加 HitchHomePageFragment
     */
    public final void scheduleHomeFragmentAdd() {
        // The simple class name is the fragment tag, and it is what the deferred add checks to
        // avoid duplicates.
        String homeTag = HitchHomePageFragment.class.getSimpleName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(() -> addHomeFragmentDeferred(homeTag));
        } else {
            handler.post(() -> addHomeFragmentWhenResumed(homeTag));
        }
    }

    // Runs the post-consent steps in order before presenter.onContinue resumes startup.
    public final void handlePrivacyAgreement(Boolean isAgree) {
        try {
            if (isAgree) {
                presenter.enableUbt();
                presenter.onPrivacyAgreed();
                presenter.runUmengTask();
                ScreenShotCallbacksManager.INSTANCE.registerCallbacks(getApplication());
                UserConfigUtils.syncUserConfig(this, false);
                presenter.onContinue();
            } else {
                // A refusal closes the whole app instead of continuing without consent.
                AppUtils.exitApp();
            }
        } catch (Exception e) {
            // Any failure in the consent steps still calls onContinue, so startup is not left
            // stuck behind the dialog.
            presenter.onContinue();
        }
    }

    // Reads stored consent, creates the presenter, hands it the launch intent, then attaches every
    // MainPageLifeCycleObserver service to this activity's lifecycle.
    public void initPresenterAndObservers() {
        privacyAgreed = PrivacyUtils.isPrivacyAgreed(this);
        presenter = new PortalPresenterImpl(this, this);
        presenter.handleLaunchIntent(getIntent());

        // 添加生命周期监听
        List<MainPageLifeCycleObserver> observerList = HelloRouter.getServices(MainPageLifeCycleObserver.class);
        if (observerList != null) {
            for (MainPageLifeCycleObserver observer : observerList) {
                try {
                    // One failing observer is logged and skipped so the rest are still registered.
                    getLifecycle().addObserver(observer);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        // Registers this activity as the bottom-tab delegate; onDestroy unregisters it.
        BottomTabServiceImpl.INSTANCE.setDelegate(this);
    }

    // Transparent status bar with light icons, content drawn under it; failures are only logged.
    public final void initImmersionBar() {
        try {
            ImmersionBar.with(this)
                    .statusBarDarkFont(false)
                    .transparentStatusBar()
                    .fitsSystemWindows(false)
                    .init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @MainThread
    public final void addHomeFragment() {
        // Guard and flag are set before any work so a reentrant call returns immediately.
        if (homeFragmentAdded) return;
        homeFragmentAdded = true;
        UpRecordU.homeFragmentStartTime = System.currentTimeMillis();
        final Fragment fragment = new HLPHHomeFragment();
        // Clearing the advert and adding HitchHomePageFragment wait until this fragment is
        // resumed.
        fragment.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            onResumeScheduleClear(source, event);
        });
        // add when no fragment has the tag yet, replace otherwise; commitNow is synchronous, so
        // the two timestamps bracket the whole transaction.
        if (getSupportFragmentManager().findFragmentByTag("HLPHHomeFragment") == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(com.alipay.mobile.antui.R.id.contentLayout, fragment, "HLPHHomeFragment")
                    .commitNow();
        } else {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(com.alipay.mobile.antui.R.id.contentLayout, fragment, "HLPHHomeFragment")
                    .commitNow();
        }
        UpRecordU.homeFragmentEndTime = System.currentTimeMillis();
        // Exposure event for the home bottom tab, sent after each successful add.
        HiUBT.getInstance().track(new ExposeEvent("hitch", "hitch_indieAPP_homepage", "hitch_bottomTab", "hitch_bottomTab", 1));
    }

    @Override
    public void showMsgNumberByTag(String tag, int num, BottomDotStyle style) {
        // do nothing
    }

    @Override
    public void showError(final String errorMsg) {
    }

    @Override
    public void showLoading() {
        //do nothing
    }

    // Used as the one-time trigger for keep-alive: the class-name white list must be handed to the
    // config before initKeepAlive starts.
    @Override
    public void hideLoading() {
        if (keepAliveInited) return;
        keepAliveInited = true;
        final ArrayList<String> whites = new ArrayList<>();
        whites.add("com.cytavel.wxapi.WXPayEntryActivity");
        whites.add("com.cytavel.wxapi.WXEntryActivity");
        whites.add("com.cytavel.hitch.wxapi.WXEntryActivity");
        whites.add("com.cytavel.hitch.wxapi.WXPayEntryActivity");
        BiFrostConfig.Companion.getInstance().addWhiteList(whites);
        BiFrostServiceManager.initKeepAlive(this);
    }

    // Shared by onSkip, setAdvertShown and the recovery path; calling it more than once is
    // harmless because addHomeFragment is guarded.
    public final void loadHomeWhenResumed() {
        // 页面已 RESUMED 时直接加载首页，否则等到 ON_RESUME 再加载
        if (Lifecycle.State.RESUMED == getLifecycle().getCurrentState()) {
            addHomeFragment();
            if (presenter != null) {
                presenter.afterLoadAdvert();
            }
        } else {
            // This observer removes itself on the first ON_RESUME, so afterLoadAdvert runs once per
            // request. addHomeFragment stays single-run through homeFragmentAdded.
            getLifecycle().addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                    if (Lifecycle.Event.ON_RESUME == event) {
                        getLifecycle().removeObserver(this);
                    }
                    onResumeLoadHome(source, event);
                }
            });
        }
    }

    @Override
    public void showAdvert() {
        // When the showSplashIcon extra is true the splash background is skipped entirely.
        boolean isFromUpgrade = getIntent().getBooleanExtra("showSplashIcon", false);
        if (isFromUpgrade)
            return;

        View view = getAdvertContainer();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setBackgroundResource(R.drawable.icon_home_splash);
        }
    }

    // The static splash stays visible under the privacy dialog; the dialog result goes to
    // onPrivacyResult.
    @Override
    public void showUserAgreement() {
        // 展示用户隐私协议
        try {
            showAdvert();
            privacyFragment = new PrivacyFragment();
            privacyFragment.setResultCallback(isAgree -> onPrivacyResult(isAgree));
            privacyFragment.show(getSupportFragmentManager(), "PrivacyFragment");
        } catch (Exception e) {
            // 兜底：隐私弹窗异常时按同意处理
            handlePrivacyAgreement(true);
        }
    }

    @Override
    public void showLogoutHint() {
    }

    // Called from onDestroy; dismiss failures (for example after state is saved) are only logged.
    public final void dismissPrivacyFragment() {
        try {
            if (privacyFragment != null) {
                privacyFragment.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Order matters: theme and the crash watcher are set before super.onCreate, and the timestamp
    // taken just before it lets the trace measure super.onCreate's cost.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchManager.onTracePage(this, "page_onCreate", true);
        HmUIDisplayUtil.pageNames.add(getLocalClassName());
        setTheme(R.style.AppTheme_NoTitleActivity);
        UpRecordU.portalCreateTime = System.currentTimeMillis(); // 记录 onCreate 时间戳
        // The watcher is closed again in onPause, so a crash in this window counts against the
        // homepage startup stage.
        StartupProtectionWatcher.markCrashWatcher(GroupEnum.STARTUP, StageEnum.HOMEPAGE);
        super.onCreate(savedInstanceState);
        // 上报HOMEPAGE启动时长
        reportPortalOnCreateTrace(String.valueOf(System.currentTimeMillis() - UpRecordU.portalCreateTime));
        initImmersionBar();
        PortalInitKt.initPortal();
        AutoProtection.initToken(this);
        // In safe mode no presenter is created; the user drives startup from the recovery view
        // instead.
        if (StartupProtectionManager.INSTANCE.isSafeModeWithFixView()) {
            showDisasterRecovery();
        } else {
            initPresenterAndObservers();
        }
    }

    // Full-screen recovery view placed 44 dp below the top inside the advert container; its
    // recover callback goes to onProtectionChecked.
    public final void showDisasterRecovery() {
        DisasterRecoveryView disasterView = new DisasterRecoveryView(this);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT, ViewGroup.MarginLayoutParams.MATCH_PARENT);
        params.topMargin = DeviceUtil.dp2px(this, 44f);
        disasterView.setLayoutParams(params);
        disasterView.displayCrashed();
        disasterView.setOnClickRecover(it -> onProtectionChecked(it));
        ViewGroup advertContainer = getAdvertContainer();
        if (advertContainer != null) {
            advertContainer.addView(disasterView);
        }
    }

    /**
     * onCreate阶段：上报HOMEPAGE启动指标
     */
    public final void reportPortalOnCreateTrace(String cost) {
        try {
            // The task name gets a V2 suffix when the stored startup-optimisation flag is true,
            // e.g. "PortalOnCreateV2"; failures are swallowed so reporting never breaks onCreate.
            boolean isGray = SPHandle.getInstance(getApplication()).getBoolean(StartupOptGrayTask.Companion.getAnnotationServiceLoaderKey(), false);
            String taskName = "PortalOnCreate" + (isGray ? "V2" : "");
            TaskUbtList.getInstance().addTaskUbt(
                    taskName,
                    cost,
                    TaskUbtBean.TASK_PHASE_HOMEPAGE_START,
                    "task");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带 scanQR 标记时跳转扫码页
     */
    public final void routeToScan(Intent intent) {
        // Only a true scanQR extra opens the scan page, passing along the adSource extra; anything
        // else does nothing.
        if (intent.getBooleanExtra("scanQR", false)) {
            try {
                HelloRouter.build(this, "/platform/scan").putExtra("adSource", intent.getStringExtra("adSource")).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean shouldShowRequestPermissionRationale(@NonNull String permission) {
        List<String> checkPermissionList = AppNecessaryPermissionDelegate.getCheckPermissionList();
        // Permissions in the app's check list always report true, so the rationale path is taken
        // for them; others fall back to the platform answer.
        if (checkPermissionList != null && !checkPermissionList.isEmpty() && checkPermissionList.contains(permission)) {
            return true;
        }
        return super.shouldShowRequestPermissionRationale(permission);
    }

    @Override
    public void onDestroy() {
        // Null removes every pending callback, including the pre-M posts for clearing the advert
        // and adding the fragment.
        handler.removeCallbacksAndMessages(null);
        if (presenter != null) {
            presenter.onDestroy();
        }
        presenter = null;
        StartupProtectionManager.INSTANCE.cancelCoroutine();
        ModuleHelper.INSTANCE.notifyActivityFinish();
        ImmersionBar.with(this).destroy();
        BottomTabServiceImpl.INSTANCE.removeDelete(this);
        dismissPrivacyFragment();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            long nowTime = System.currentTimeMillis();
            long interval = nowTime - lastTime;
            // Two back presses within 3000 ms send the task to the background instead of finishing
            // the activity; e.g. presses at t=10000 and t=11500 ms give an interval of 1500, so
            // the second moves to back.
            if (interval > 3000) {
                HMUIToast.toast(this, getString(R.string.msg_exit_app));
                lastTime = System.currentTimeMillis();
            } else {
                this.moveTaskToBack(true);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // Precedence: scanQR or bikeType extras, then an hlph_source query parameter, then a bottomTab
    // extra or query parameter, and finally the scan fallback.
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) return;
        setIntent(intent);
        // A bikeType extra alone stops here without routing, since routeToScan only reacts to
        // scanQR.
        if (intent.hasExtra("scanQR") || intent.hasExtra("bikeType")) {
            routeToScan(intent);
            return;
        }
        if (intent.getData() != null) {
            String source = intent.getData().getQueryParameter("hlph_source");
            if (source != null && !source.isEmpty()) {
                //给HLPHC的容器页传 source 字段，以显示指定tab
                Fragment fragment = getSupportFragmentManager().findFragmentByTag("HLPHHomeFragment");
                if (fragment instanceof HLPHHomeFragment) {
                    HLPHHomeFragment HLPHHomeFragment = (HLPHHomeFragment) fragment;
                    HLPHHomeFragment.updateContainerBySource(source);
                }
                return;
            }
        }
        // Extras win over the query parameter; a missing value is null or empty, which
        // TextUtils.isEmpty treats the same.
        String bottomTab = intent.getExtras() != null ? intent.getExtras().getString("bottomTab") : "";
        if (TextUtils.isEmpty(bottomTab) && intent.getData() != null) {
            bottomTab = intent.getData().getQueryParameter("bottomTab");
        }
        if (!TextUtils.isEmpty(bottomTab)) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("HLPHHomeFragment");
            if (fragment instanceof HLPHHomeFragment) {
                HLPHHomeFragment HLPHHomeFragment = (HLPHHomeFragment) fragment;
                // Maps tab names to sources, e.g. HitchMsg becomes "message"; unknown names are
                // ignored.
                if (TextUtils.equals("HitchMe", bottomTab))
                    HLPHHomeFragment.updateContainerBySource("profile");
                else if (TextUtils.equals("HitchDriver", bottomTab))
                    HLPHHomeFragment.updateContainerBySource("driver");
                else if (TextUtils.equals("HitchMsg", bottomTab))
                    HLPHHomeFragment.updateContainerBySource("message");
                else if (TextUtils.equals("HitchHome", bottomTab))
                    HLPHHomeFragment.updateContainerBySource("passenger");
            }
        } else {
            routeToScan(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The home's embedded web pages (the driver tab's car life page) start their pickers from this activity.
        WebFragment.forwardActivityResult(getSupportFragmentManager(), requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
        HmUIDisplayUtil.onPagePause(this, getApplication());
        // Closing the crash watcher here ends the homepage startup window opened in onCreate.
        StartupProtectionWatcher.closeCrashWatcher();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LaunchManager.onTracePage(this, "page_onReStart", true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // presenter.onResume runs before the resume timestamp and launch trace are recorded.
        HmUIDisplayUtil.onPageResume(this, getApplication());
        if (presenter != null) {
            presenter.onResume();
        }
        UpRecordU.portalResumeTime = System.currentTimeMillis(); //记录onResume 时间戳
        LaunchManager.onTracePage(this, "page_onResume", false);
    }

    // Advert skip goes through the same deferred home load as a finished advert.
    @Override
    public void onSkip() {
        loadHomeWhenResumed();
    }

    @Override
    public void onStart() {
        super.onStart();
        LaunchManager.onTracePage(this, "page_onStart", true);
    }

    @Override
    public void onStop() {
        super.onStop();
        LaunchManager.onTracePage(this, "page_onStop", true);
        if (presenter != null) {
            presenter.onStop();
        }
    }

    // Returns "" when the activity is ending, the home fragment is missing or no longer active, or
    // any lookup throws.
    @Override
    public String currentTabTag() {
        try {
            if (isFinishing() || isDestroyed()) {
                return "";
            }
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("HLPHHomeFragment");
            if (fragment instanceof HLPHHomeFragment) {
                if (Lifecycle.State.DESTROYED == fragment.getLifecycle().getCurrentState() || !fragment.isAdded() || fragment.isDetached() || fragment.isRemoving()) {
                    return "";
                }
                return ((HLPHHomeFragment) fragment).getCurrentTabTag();
            }
        } catch (Throwable ignored) {
        }
        return "";
    }

    // Picks up consent granted outside this activity's dialog: if it was not agreed at creation
    // but storage now says agreed, the agreement path runs once.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (presenter != null) {
            presenter.onWindowFocusChanged(hasFocus);
        }
        if (!privacyAgreed && PrivacyUtils.isPrivacyAgreed(this)) {
            privacyAgreed = true;
            handlePrivacyAgreement(true);
        }
    }
}

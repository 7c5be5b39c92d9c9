/*
 * Drives the settings screen: init binds the layout, wires each row's click to a handler, creates
 * the presenter and sets row visibility from login state, A/B test results and build channel. Most
 * row handlers pass through one shared 500 ms throttle, then either open a page directly or
 * delegate to SettingPresenter, which is given this activity as its View. Cache clearing follows
 * one of two paths chosen by storageType, which a storage size query may switch to LIGHTWEIGHT.
 * Page view, exposure and click events go to HiUBT through TrackUtils.runSafely. The presenter
 * exists only from init until onDestroy.
 */
package com.cytavel.userbundle.business.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.abtest.core.bean.AbTestResult;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.bundlelibrary.web.util.ChannelUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.cytavel.routerprotocol.service.homepage.IHomepageCommonService;
import com.cytavel.startupprotect.protection.StartupProtectionManager;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.login.stackmanager.LoginStackManager;
import com.cytavel.userbundle.business.setting.messagesetting.MessageNotificationSettingActivityV2;
import com.cytavel.userbundle.business.setting.messagesetting.helper.MessageSettingTrackHelper;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;
import com.cytavel.userbundle.business.setting.presenter.SettingPresenter;
import com.cytavel.userbundle.business.setting.presenter.SettingPresenterImpl;
import com.cytavel.userbundle.business.setting.storage.StorageABTestManager;
import com.cytavel.userbundle.business.setting.storage.StorageCenterManager;
import com.cytavel.userbundle.business.setting.storage.StorageUtils;
import com.cytavel.userbundle.databinding.UserActivitySettingBinding;
import com.cytavel.userbundle.ubt.UserLoginUbt;
import com.cytavel.userbundle.utils.TrackUtils;
import com.cytavel.userbundle.utils.UIUtilsKt;
import com.cytavel.userbundle.utils.UserEnvironmentHelper;
import com.cytavel.userbundle.utils.UserUtils;
import com.umeng.commonsdk.UMConfigure;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import kotlin.Unit;

/**
 * 设置页面
 */
public class SettingActivity extends BaseBackActivity implements SettingPresenter.View {

    /**
     * Only showFixAppDialog assigns this; onDestroy dismisses it through dismissDialogSafely so
     * the dialog does not outlive the activity.
     */
    public HMUIAlertDialog alertDialog;

    /**
     * Time of the last click that passed isClickThrottled; one value is shared by every throttled
     * row, so a tap on one row also blocks a different row for the next 500 ms.
     */
    public long lastClickTime = 0L;
    /**
     * Sent as logDuration to the log upload route; stays 60 unless the A/B "duration" argument
     * parses as an integer.
     */
    public int logDuration = 60;
    /**
     * Picks the clearCache path; starts as OLD_CLEANUP and only onLightweightCacheSize changes it,
     * so below API level 26, where no size query runs, the old path is always taken.
     */
    public StorageABTestManager.StorageType storageType = StorageABTestManager.StorageType.OLD_CLEANUP;
    /**
     * Set at the start of init; every view access in this class goes through it, so nothing that
     * touches the views may run before init.
     */
    public UserActivitySettingBinding binding;
    /**
     * Created in init and set to null in onDestroy.
     */
    public SettingPresenter presenter;

    /**
     * Sends an exposure event for the logout entry with the client id as business info plus the
     * common fields; returns null typed as Unit so it can be the result of the lambda passed to
     * TrackUtils.runSafely.
     */
    private Unit reportLogoutExpose() {
        String clientId = ClientIdUtils.getClientId(this);
        ExposeEvent exposeEvent = new ExposeEvent("platform", "APP_settings", "logout", "logout", 1);
        exposeEvent.putBusinessInfo("clientid", clientId);
        TrackUtils.INSTANCE.fillCommonInfo(exposeEvent);
        HiUBT.getInstance().track(exposeEvent);
        return null;
    }

    /**
     * Tracks the page-out event for the settings page; onStop calls it, so each visible stretch of
     * the page ends with one such event.
     */
    public static Unit trackPageOut() {
        PageViewOutEvent event = new PageViewOutEvent("platform", "APP_settings");
        TrackUtils.INSTANCE.fillCommonInfo(event);
        HiUBT.getInstance().track(event);
        return null;
    }

    /**
     * Counterpart of trackPageOut, sent from onStart, so coming back from another screen logs a
     * fresh page view.
     */
    public static Unit trackPageView() {
        PageViewEvent pageViewEvent = new PageViewEvent("platform", "APP_settings");
        TrackUtils.INSTANCE.fillCommonInfo(pageViewEvent);
        HiUBT.getInstance().track(pageViewEvent);
        return null;
    }

    /**
     * Same shape as reportLogoutExpose but for the switch-accounts entry; reached from
     * showSwitchAccountEntry when init makes the entry visible.
     */
    private Unit reportSwitchAccountsExpose() {
        String clientId = ClientIdUtils.getClientId(this);
        ExposeEvent exposeEvent = new ExposeEvent("platform", "APP_settings", "platform_switch_accounts", "platform_switch_accounts", 1);
        exposeEvent.putBusinessInfo("clientid", clientId);
        TrackUtils.INSTANCE.fillCommonInfo(exposeEvent);
        HiUBT.getInstance().track(exposeEvent);
        return null;
    }

    /**
     * Tracks a click on the named button; unlike the other events here it is sent without
     * TrackUtils.fillCommonInfo. Called through trackClickButton, for example with
     * "new_clear_cache".
     */
    public static Unit trackButtonClickEvent(String buttonName) {
        HiUBT.getInstance().track(new ClickButtonEvent("platform", "APP_settings", buttonName));
        return null;
    }

    /**
     * Static accessor used by the anonymous listeners; it returns whatever the field holds at call
     * time, including null after onDestroy.
     */
    public static com.cytavel.userbundle.business.setting.presenter.SettingPresenter getPresenter(com.cytavel.userbundle.business.setting.SettingActivity settingActivity) {
        return settingActivity.presenter;
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_setting;
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public int getTopBarResid() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    @Override
    public void init() {
        super.init();

        // Binds to the root_layout view already in the content view instead of inflating a new
        // one; every later step in init reads views through it.
        binding = UserActivitySettingBinding.bind(findViewById(R.id.root_layout));

        trackLogoutExpose();//退出登录曝光埋点
        // Each row's listener forwards to a private onXxxClick method, which calls the matching
        // public action; the public actions hold the throttle checks.
        binding.messageSettingItem.setOnClickListener(view -> onMessageSettingClick(view));

        //清理缓存
        binding.clearCacheItem.setOnClickListener(view -> onClearCacheClick(view));
        binding.fixAppItem.setOnClickListener(view -> onFixAppClick(view));
        binding.switchAccountItem.setOnClickListener(view -> onSwitchAccountClick(view));
        binding.customerServiceItem.setOnClickListener(view -> onCustomerServiceClick(view));
        binding.exitLoginItem.setOnClickListener(view -> onExitLoginClick(view));
        binding.deleteAccountItem.setOnClickListener(view -> onDeleteAccountClick(view));
        binding.switchLanguageItem.setOnClickListener(view -> onSwitchLanguageClick(view));
        binding.businessItem.setOnClickListener(view -> onBusinessItemClick(view));
        binding.settingItem.setOnClickListener(view -> onSettingItemClick(view));
        binding.accountSecurityItem.setOnClickListener(view -> onAccountSecurityClick(view));
        binding.walletItem.setOnClickListener(view -> onWalletClick(view));
        binding.serviceItem.setOnClickListener(view -> onServiceItemClick(view));
        binding.personalInfoManageItem.setOnClickListener(view -> onPersonalInfoManageClick(view));
        binding.personalInfoCollectItem.setOnClickListener(view -> onPersonalInfoCollectClick(view));
        binding.privacyShareItem.setOnClickListener(view -> onPrivacyShareClick(view));
        //上传日志
        binding.uploadLogItem.setOnClickListener(view -> onUploadLogClick(view));
        // switchAccountsEntry leads to logout(), not switchAccount(); the separate
        // switchAccountItem row is the one that leads to switchAccount().
        binding.switchAccountsEntry.setOnClickListener(view -> onLogoutClick(view));

        // Always shows the switch-accounts entry and logs its exposure on each init.
        showSwitchAccountEntry();

        // Runs before the presenter exists; its callback only touches storageType and the cache
        // size label, so it does not need the presenter.
        observeStorageType();

        // The activity serves as both context and the View the presenter reports to; loadData is
        // called only after the field is assigned.
        presenter = new SettingPresenterImpl(this, this);
        setPresenter(presenter);
        presenter.loadData();

        // Defaults to on when the key has never been written. The checked state is set before the
        // listener is attached, so restoring it does not call setPushEnabled.
        boolean isOpen = SPHandle.getInstance(this).getBoolean("isOpenVoiceNotice", true);
        binding.voiceNoticeSwitch.setChecked(isOpen);
        // Each user toggle passes the new state to the presenter's setPushEnabled, reading the
        // presenter through getPresenter at toggle time.
        binding.voiceNoticeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                getPresenter(SettingActivity.this).setPushEnabled(b);
            }
        });

        // Logged-out users see none of the account rows; both branches toggle the same seven
        // views, so a row added to one list must be added to the other.
        if (!isLogin()) {
            binding.settingItem.setVisibility(View.GONE);
            binding.loginOnlyView.setVisibility(View.GONE);
            binding.accountSecurityItem.setVisibility(View.GONE);
            binding.walletItem.setVisibility(View.GONE);
            binding.switchLanguageItem.setVisibility(View.GONE);
            binding.deleteAccountItem.setVisibility(View.GONE);
            binding.personalInfoManageItem.setVisibility(View.GONE);
        } else {
            binding.settingItem.setVisibility(View.VISIBLE);
            binding.loginOnlyView.setVisibility(View.VISIBLE);
            binding.accountSecurityItem.setVisibility(View.VISIBLE);
            binding.walletItem.setVisibility(View.VISIBLE);
            binding.switchLanguageItem.setVisibility(View.VISIBLE);
            binding.deleteAccountItem.setVisibility(View.VISIBLE);
            binding.personalInfoManageItem.setVisibility(View.VISIBLE);
            //曝光账号与安全埋点
            UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "APP_settings", "platform_Account_Security", "platform_Account_Security", null, null);

        }

        // Hidden unconditionally first; updateEntryVisibility below is the only place that shows
        // it, and only for one A/B version.
        binding.messageSettingItem.setVisibility(View.GONE);
        updateEntryVisibility();
        // Runs on every init, so the upload row and logDuration follow the A/B result fetched at
        // that moment.
        loadSendLogConfig();
        setupPreinstallLongClick();
    }


    public final void showSwitchAccountEntry() {
        binding.switchAccountsEntry.setVisibility(View.VISIBLE);
        trackSwitchAccountsExpose();

    }

    /**
     * Asks StorageCenterManager for the current cache size on API 26 and above; the callback
     * unboxes the values for onLightweightCacheSize, which decides storageType. Below API 26
     * storageType keeps OLD_CLEANUP and the size label is not set here.
     */
    public final void observeStorageType() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        StorageCenterManager.INSTANCE.queryCacheSize(this, (lightweightCacheSize, isLightweight) -> {
            onLightweightCacheSize(lightweightCacheSize.longValue(), isLightweight.booleanValue());
            return null;
        });
    }

    /**
     * Only preinstalled packages get the long press; topBar from the base class may be null, in
     * which case no listener is attached.
     */
    public final void setupPreinstallLongClick() {
        if (!ChannelUtils.isPreInstallPackage()) {
            return;
        }
        View topBarView = this.topBar;
        if (topBarView != null) {
            topBarView.setOnLongClickListener(view -> onPreinstallLongClick(view));
        }
    }

    /**
     * Returns false and records the time when more than 500 ms have passed since the last accepted
     * click, true otherwise; a blocked click does not move lastClickTime. E.g. accepted at 1000, a
     * tap at 1300 (gap 300) is blocked, a tap at 1600 (gap 600) is accepted. The first tap passes
     * because lastClickTime starts at 0.
     */
    public final boolean isClickThrottled() {
        long now = java.util.Calendar.getInstance().getTimeInMillis();
        if (now - lastClickTime > 500) {
            lastClickTime = now;
            return false;
        }
        return true;
    }

    /**
     * Presenter text appears in the infoText label on the page rather than as a system toast.
     */
    @Override
    public void showToast(String text) {
        binding.infoText.setText(text);
    }

    /**
     * Reads the log-upload A/B experiment; when it has no version arguments nothing changes, so
     * the upload row keeps its layout visibility and logDuration stays as it was.
     */
    public final void loadSendLogConfig() {
        //日志上传
        AbTestResult result = CytaVelAbTest.getInstance().getAbTestResult(this, "202412181551077651", "202412181551082155", null, null);
        if (result.getVersionArgs() != null) {
            String sendLogOpen = result.getVersionArgs().get("sendLogOpen");
            // "duration" goes through Integer.parseInt; a missing or non-numeric value keeps the
            // current logDuration. The parsed value later goes to the upload route as logDuration.
            try {
                logDuration = Integer.parseInt(result.getVersionArgs().get("duration"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            HiLogger.log("SettingActivity", "sendLogOpen " + sendLogOpen);
            //0不显示、1显示、其他不显示
            if ("1".equals(sendLogOpen)) {
                binding.uploadLogItem.setVisibility(View.VISIBLE);
            } else {
                binding.uploadLogItem.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns early while the activity is finishing, so no dialog is shown for a window that is
     * going away. OK dismisses and calls the presenter's openNotificationSettings; Cancel only
     * dismisses.
     */
    public void showExitLoginDialog() {
        if (isFinishing()) {
            return;
        }
        EasyBikeDialog.Builder builder = new EasyBikeDialog.Builder(this);
        builder.setMessage(getString(R.string.msg_login_exit));
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                com.cytavel.userbundle.business.setting.SettingActivity.getPresenter(SettingActivity.this).openNotificationSettings();
            }
        });
        builder.setNegativeButton(getString(com.alipay.mobile.beecapture.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        // This dialog is not stored in alertDialog, so onDestroy does not dismiss it.
        builder.create().show();
    }

    /**
     * Wraps reportLogoutExpose in TrackUtils.runSafely; called once from init.
     */
    public final void trackLogoutExpose() {
        TrackUtils.INSTANCE.runSafely(() -> {
            return SettingActivity.this.reportLogoutExpose();
        });
    }

    public final void trackSwitchAccountsExpose() {
        TrackUtils.INSTANCE.runSafely(() -> {
            return SettingActivity.this.reportSwitchAccountsExpose();
        });
    }

    /**
     * Called from onDestroy before super.onDestroy; any exception from the dismiss is printed
     * instead of propagating, so the rest of onDestroy still runs.
     */
    public final void dismissDialogSafely() {
        try {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles results for any request code; only the UserCapsuleMessageSettingsList extra matters.
     * It holds a JSON list that Gson turns into CapsuleMessageSettingsModel objects for
     * presenter.saveMessageSettings; any failure while parsing or saving is caught and logs only
     * the word Exception.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            String result = data.getStringExtra("UserCapsuleMessageSettingsList");
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken keeps the element type
                    // List<CapsuleMessageSettingsModel> at run time, which a plain class literal
                    // would lose to erasure.
                    ArrayList<CapsuleMessageSettingsModel> arrayList = gson.fromJson(result, new TypeToken<List<CapsuleMessageSettingsModel>>() {
                    }.getType());
                    presenter.saveMessageSettings(arrayList);
                } catch (Exception e) {
                    Logger.log("Exception");
                }
            }
        }
    }

    /**
     * The presenter is cleared first, then the fix-app dialog is dismissed, then the base class
     * tears down.
     */
    @Override
    public void onDestroy() {
        presenter = null;
        dismissDialogSafely();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        TrackUtils.INSTANCE.runSafely(() -> {
            return trackPageOut();
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        TrackUtils.INSTANCE.runSafely(() -> {
            return trackPageView();
        });
    }

    /**
     * Start time of the current run of title taps; 0 means no run is active.
     */
    public long titleClickTime = 0;
    /**
     * Taps counted in the current run after its first tap.
     */
    public int titleClickCount = 0;

    /**
     * Hidden channel readout: the first tap starts a run, each later tap within 3000 ms of the
     * previous one adds one and restarts the window, and a tap after 3000 ms or more ends the run
     * without starting a new one. When the count passes 15, i.e. on the 17th quick tap, the
     * channel is shown and the count resets while the run continues, so 16 more quick taps show it
     * again.
     */
    @Override
    public void onTitleAction() {
        if (titleClickTime == 0) {
            titleClickTime = System.currentTimeMillis();
            titleClickCount = 0;
            return;
        }
        if (System.currentTimeMillis() - titleClickTime >= 3000) {
            titleClickTime = 0;
            titleClickCount = 0;
            return;
        }
        titleClickCount++;
        titleClickTime = System.currentTimeMillis();
        if (titleClickCount > 15) {
            titleClickCount = 0;
            try {
                // AppUtils.getChannel is wrapped so a failure only logs its message.
                toast("渠道号为:" + AppUtils.getChannel(this));
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }
        }
    }

    /**
     * Throttled; starts the /logger/upload route in a new task with the client id, the stored
     * user's new id and logDuration, which is 60 or the A/B duration argument.
     */
    public void uploadLog() {
        if (isClickThrottled()) {
            return;
        }
        HelloRouter.build(SettingActivity.this, "/logger/upload")
                .putString("clientId", ClientIdUtils.getClientId(SettingActivity.this))
                .putString("userNewId", DBAccessor.getInstance().getUserInfo().getUserNewId())
                .putInt("logDuration", logDuration)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();
    }

    /**
     * Presenter callback: statusView is shown for true and removed from layout (GONE) for false.
     */
    @Override
    public void setSwitchChecked(boolean isChecked) {
        binding.statusView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
    }

    public void openWalletSetting() {
        // 跳转至钱包设置页面
        if (!isClickThrottled()) {
            WebStarter.with(this).setUrl("mobility://mobility.example/wallet_setting").start();
        }
    }

    /**
     * The page address is a fixed H5 prefix, then the environment base path from
     * UserEnvironmentHelper, then latest/index.html with the collection-list route, so the same
     * code reaches different environments.
     */
    public void openPersonalInfoCollectionList() {
        if (!isClickThrottled()) {
            String entranceUrl = "https://m.mobility.example/AppPlatformH5/" + UserEnvironmentHelper.INSTANCE.getBasePath() + "latest/index.html#/personalInfoCollectionList";
            WebStarter.with(this).setTitle(getString(R.string.user_private_info_collect)).setUrl(entranceUrl).start();
        }
    }

    /**
     * The URL comes from UIUtilsKt.buildH5Url for the personal-info page, then passes through
     * UserUtils.buildWebUrl before WebStarter opens it with a localized title.
     */
    public void openPersonalInfoManage() {
        if (!isClickThrottled()) {
            String url = UserUtils.buildWebUrl(this, UIUtilsKt.buildH5Url("pr_index_personal-info.html#/personal-info"));
            WebStarter.with(this).setTitle(getString(R.string.user_private_info_manager)).setUrl(url).start();
        }
    }

    /**
     * The presenter decides how customer service opens; this method only adds the throttle.
     */
    public void openCustomerService() {
        if (!isClickThrottled()) {
            presenter.openCustomerService();
        }
    }

    public void openPrivacyShare() {
        if (!isClickThrottled()) {
            //隐私信息共享
            WebStarter.with(this).setTitle(getString(R.string.user_private_info_share)).setUrl("https://s.mobility.example/1XcWM6").start();
        }
    }

    /**
     * Same pattern as openCustomerService: throttle here, action in presenter.openServiceItem.
     */
    public void openServiceItem() {
        if (!isClickThrottled()) {
            presenter.openServiceItem();

        }
    }

    /**
     * Returns false, so the long press is not consumed by this listener.
     */
    private boolean onPreinstallLongClick(View v) {
        showPreinstallPackageId();
        return false;
    }

    /**
     * Looks up the homepage service through HelloRouter; if none is returned, nothing is shown.
     */
    public final void showPreinstallPackageId() {
        IHomepageCommonService service = HelloRouter.getService(IHomepageCommonService.class);
        if (service != null) {
            Toast.makeText(this, "预安装包号:" + service.getPreInstallChannel(), Toast.LENGTH_LONG).show();
        }
    }

    public void openSettingItem() {
        if (!isClickThrottled()) {
            presenter.openSettingItem();
        }
    }

    /**
     * Skipped entirely when TrackUtils says to skip A/B tests, leaving the message row hidden.
     * Otherwise the row is shown, and its exposure tracked, only when the experiment returns that
     * exact version ID; a null result or any other version leaves it hidden.
     */
    public final void updateEntryVisibility() {
        if (TrackUtils.INSTANCE.shouldSkipAbTest()) {
            return;
        }
        AbTestResult settingResult = CytaVelAbTest.getInstance().getAbTestResult(this, "202603201453131956", "202603201453143722", null, null);
        if (!Objects.isNull(settingResult) && "202603201455205002".equals(settingResult.getVersionID())) {
            binding.messageSettingItem.setVisibility(View.VISIBLE);
            MessageSettingTrackHelper.INSTANCE.trackSettingsExpose();
        }
    }

    /**
     * Bound to switchAccountsEntry: adds this activity to LoginStackManager, then calls
     * presenter.refreshSettings.
     */
    public void logout() {
        if (!isClickThrottled()) {
            LoginStackManager.getInstance().addActivity(this);
            presenter.refreshSettings();
        }
    }

    /**
     * Opens AccountAndSecurityActivity, then logs the click for the platform_Account_Security
     * module on APP_settings.
     */
    public void openAccountSecurity() {
        if (!isClickThrottled()) {
            AccountAndSecurityActivity.start(this);
            UserLoginUbt.INSTANCE.onLoginClickEvent(this, "platform", "APP_settings", "platform_Account_Security", null);
        }
    }

    /**
     * The language row goes through openAccountItem, which calls presenter.onSwitchChanged.
     */
    private void onSwitchLanguageClick(View view) {
        openAccountItem();
    }

    /**
     * Opens the message notification page with the argument "3" and tracks the click; the row is
     * only visible when updateEntryVisibility showed it.
     */
    public void openMessageNotificationSettings() {
        if (!isClickThrottled()) {
            MessageNotificationSettingActivityV2.start(this, "3");
            MessageSettingTrackHelper.INSTANCE.trackSettingsClick();
        }
    }

    public void openAccountItem() {
        if (!isClickThrottled()) {
            presenter.onSwitchChanged();
        }
    }

    /**
     * Bound to businessItem; it calls presenter.clearCache, which is separate from this class's
     * own clearCache method.
     */
    public void openBusinessItem() {
        if (!isClickThrottled()) {
            presenter.clearCache();
        }
    }


    /**
     * In LIGHTWEIGHT mode the click is tracked, a loading view shown, and StorageCenterManager
     * clears the cache; its callback passes the cleared size to showCacheClearedResult, which
     * hides the loading view. In any other mode the presenter's clearOldCache runs and no loading
     * view is shown.
     */
    public void clearCache() {
        if (!isClickThrottled()) {
            if (storageType == StorageABTestManager.StorageType.LIGHTWEIGHT) {
                trackClickButton("new_clear_cache");
                showLoading();
                SettingActivity activity = SettingActivity.this;
                StorageCenterManager.INSTANCE.clearCache(SettingActivity.this, (robCacheSize, isLightweight) -> {
                    activity.showCacheClearedResult(robCacheSize.longValue(), isLightweight.booleanValue());
                    return null;
                });
            } else {
                presenter.clearOldCache();
                UMConfigure.getUmengZID(SettingActivity.this);
            }
        }
    }




    /**
     * Static so it can be called without an instance; wraps trackButtonClickEvent in
     * TrackUtils.runSafely.
     */
    public static void trackClickButton(String buttonName) {
        TrackUtils.INSTANCE.runSafely(() -> {
            return SettingActivity.trackButtonClickEvent(buttonName);
        });
    }

    /**
     * Storage query callback: true switches clearCache to the LIGHTWEIGHT path and shows the
     * formatted size; false resets to OLD_CLEANUP and leaves the size label as it was.
     */
    private void onLightweightCacheSize(long lightweightCacheSize, boolean isLightweight) {
        if (isLightweight) {
            storageType = StorageABTestManager.StorageType.LIGHTWEIGHT;
            binding.cacheSizeText.setText(StorageUtils.INSTANCE.formatSize(lightweightCacheSize));
        } else {
            storageType = StorageABTestManager.StorageType.OLD_CLEANUP;
        }
    }

    /**
     * The label is reset to 0 MB whatever was cleared. Sizes above 100000 get a message with the
     * formatted size, so 2000000 reports that amount while 50000, or exactly 100000, gets the
     * plain cleared message.
     */
    private void showCacheClearedResult(long robCacheSize, boolean isLightweight) {
        binding.cacheSizeText.setText("0 MB");
        hideLoading();
        if (robCacheSize > 100000L) {
            showMessage("已清理缓存" + StorageUtils.INSTANCE.formatSize(robCacheSize));
        } else {
            showMessage("缓存已经清理");
        }
    }

    /**
     * Bound to switchAccountItem; delegates to presenter.switchAccount after the throttle.
     */
    public void switchAccount() {
        if (!isClickThrottled()) {
            presenter.switchAccount();
        }
    }

    /**
     * Bound to deleteAccountItem; delegates to presenter.requestAccountDeletion after the
     * throttle.
     */
    public void requestAccountDeletion() {
        if (!isClickThrottled()) {
            presenter.requestAccountDeletion();
        }
    }



    /**
     * Throttled confirmation for app repair: the give-up button (style 1) closes the dialog, the
     * confirm button (style 0) calls StartupProtectionManager.cleanAndRestart. The dialog is kept
     * in alertDialog and can be cancelled by back or an outside tap.
     */
    public void showFixAppDialog() {

        if (!isClickThrottled()) {
            HMUIDialogHelper.Builder builder = new HMUIDialogHelper.Builder02(this)
                    .setTitle("是否进行应用修复")
                    .setMessage(getString(R.string.item_fix_app_content));
            IDialogContentProvider.ButtonParams button1 = new IDialogContentProvider.ButtonParams();
            button1.setText(getString(R.string.give_up));
            button1.setStyle(1);
            button1.setOnClickListener(view -> dismissDialog(view));
            builder.addButton(button1);

            IDialogContentProvider.ButtonParams button2 = new IDialogContentProvider.ButtonParams();
            button2.setText(getString(R.string.str_delete_account_confirm));
            button2.setOnClickListener(view -> restartAfterClearCache(view));
            button2.setStyle(0);
            builder.addButton(button2);
            alertDialog = builder.create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setCancelable(true);
            alertDialog.show();
        }
    }

    /**
     * Static helper that closes the dialog through HMUIDialogHelper.dismiss with the clicked
     * button view.
     */
    public static void dismissDialog(View view) {
        HMUIDialogHelper.dismiss(view);
    }

    /**
     * Confirm action of the fix-app dialog.
     */
    private void restartAfterClearCache(View view) {
        StartupProtectionManager.INSTANCE.cleanAndRestart(SettingActivity.this);
    }

    /**
     * Click forwarders: each onXxxClick ignores the view and calls one public action, which
     * applies the throttle where it has one.
     */
    private void onMessageSettingClick(View view) {
        this.openMessageNotificationSettings();
    }

    private void onClearCacheClick(View view) {
        this.clearCache();
    }

    private void onFixAppClick(View view) {
        this.showFixAppDialog();
    }

    private void onSwitchAccountClick(View view) {
        this.switchAccount();
    }

    private void onCustomerServiceClick(View view) {
        this.openCustomerService();
    }

    private void onExitLoginClick(View view) {
        this.showExitLoginDialog();
    }

    private void onDeleteAccountClick(View view) {
        this.requestAccountDeletion();
    }

    private void onBusinessItemClick(View view) {
        this.openBusinessItem();
    }

    private void onSettingItemClick(View view) {
        this.openSettingItem();
    }

    private void onAccountSecurityClick(View view) {
        this.openAccountSecurity();
    }

    private void onWalletClick(View view) {
        this.openWalletSetting();
    }

    private void onServiceItemClick(View view) {
        this.openServiceItem();
    }

    private void onPersonalInfoManageClick(View view) {
        this.openPersonalInfoManage();
    }

    private void onPersonalInfoCollectClick(View view) {
        this.openPersonalInfoCollectionList();
    }

    private void onPrivacyShareClick(View view) {
        this.openPrivacyShare();
    }

    private void onUploadLogClick(View view) {
        this.uploadLog();
    }

    /**
     * switchAccountsEntry ends here and leads to logout().
     */
    private void onLogoutClick(View view) {
        this.logout();
    }
}

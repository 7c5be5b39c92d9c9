package com.cytavel.userbundle.business.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.business.changemobile.H5OpenHelper;
import com.cytavel.userbundle.business.setting.presenter.AccountAndSecurityPresenter;
import com.cytavel.userbundle.business.setting.presenter.AccountAndSecurityPresenterImpl;
import com.cytavel.userbundle.databinding.UserActivityAccountAndSecurityBinding;
import com.cytavel.userbundle.ubt.UserLoginUbt;
import com.cytavel.userbundle.utils.UserGreyUtils;

import java.util.Calendar;

/**
 * Account and security screen: each item is debounced, navigates through the presenter or router,
 * and logs a click event.
 */
public class AccountAndSecurityActivity extends BaseBackActivity implements AccountAndSecurityPresenter.View {
    public Boolean cancellationSwitch;
    public UserActivityAccountAndSecurityBinding binding;
    /**
     * Opens this screen from any Context. A non-activity context may need a new-task flag.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, com.cytavel.userbundle.business.setting.AccountAndSecurityActivity.class);
        context.startActivity(intent);
    }
    /**
     * Router path for the account-deletion rules page. Logout uses it when the config switch is
     * off.
     */
    public static void openDeleteAccountRule(Context context) {
        HelloRouter.navigate(context, "/user_list/delete_account_rule");
    }
    public static void openDeleteAccountSelect(Context context) {
        HelloRouter.navigate(context, "/user_list/delete_account_select");
    }
    /**
     * Opens the deletion check page; the presenter calls it once the account may be closed.
     */
    public static void startDeleteAccount(Context context) {
        HelloRouter.navigate(context, "/user/cancellation");
    }

    @Override
    public void showMaskedPhone(String phone) {
        binding.phoneText.setText(phone);
    }

    @Override
    public int getContentView() {
        return R.layout.user_activity_account_and_security;
    }

    @Override
    public int getTopBarResid() {
        // The top bar id comes from another module's R class. It must match the id used in this
        // layout.
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    public long lastClickTime=0;

    public AccountAndSecurityPresenter presenter;

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void init() {
        super.init();

        // Binds to the existing view tree under root_layout instead of inflating a second copy.
        binding = UserActivityAccountAndSecurityBinding.bind(findViewById(R.id.root_layout));

        binding.accountLogoutItem.setOnClickListener(view -> onLogoutClick(view));
        binding.passwordSettingItem.setOnClickListener(view -> onPasswordClick(view));
        binding.exchangePhoneItem.setOnClickListener(view -> onExchangePhoneClick(view));
        binding.safetyTipsItem.setOnClickListener(view -> onSafetyTipsClick(view));
        binding.realNameItem.setOnClickListener(view -> onRealNameClick(view));
        binding.accountAuthItem.setOnClickListener(view -> onAccountAuthClick(view));
        binding.accountBindItem.setOnClickListener(view -> onAccountBindClick(view));
        binding.loginLogItem.setOnClickListener(view -> onLoginLogClick(view));
        binding.loginDevicesItem.setOnClickListener(view -> onLoginDevicesClick(view));


        // Every handler dereferences presenter, so it must be assigned before any tap is handled.
        presenter = new AccountAndSecurityPresenterImpl(this, this);
        setPresenter(presenter);
    }

    private void onLogoutClick(View target) {
        logout();
    }

    private void onPasswordClick(View target) {
        openPasswordSetting();
    }

    private void onExchangePhoneClick(View target) {
        startExchangePhone();
    }

    private void onSafetyTipsClick(View target) {
        openSafetyTips();
    }

    private void onRealNameClick(View target) {
        openRealNameInfo();
    }

    private void onAccountAuthClick(View target) {
        startAccountAuth();
    }

    private void onAccountBindClick(View target) {
        startAccountBind();
    }

    private void onLoginLogClick(View target) {
        openLoginLog();
    }

    private void onLoginDevicesClick(View target) {
        openLoginDevices();
    }

    public void startAccountAuth() {
        if (isRepeatClick()) {
            return;
        }
        presenter.openAuthList();
        UserLoginUbt.INSTANCE.onLoginClickEvent(this,
                "platform",
                "platform_Account_and_Security",
                "platform_account_auth",
                null,null,null,null);
    }

    public void openRealNameInfo() {
        if (isRepeatClick()) {
            return;
        }
        presenter.openAutonym();
        UserLoginUbt.INSTANCE.onLoginClickEvent(AccountAndSecurityActivity.this,
                "platform",
                "platform_Account_and_Security",
                "platform_real_name_info",
                null,null,null,null);
    }

    public void startAccountBind() {
        if (isRepeatClick()) {
            return;
        }
        presenter.openBindList();
        UserLoginUbt.INSTANCE.onLoginClickEvent(AccountAndSecurityActivity.this,
                "platform",
                "platform_Account_and_Security",
                "platform_Account_bind",
                null,null,null,null);
    }

    public void startExchangePhone() {
        if (isRepeatClick()) {
            return;
        }
        // The grey flag picks the H5 change-mobile page over the native presenter flow.
        if (UserGreyUtils.isGreyEnabled(this)) {
            H5OpenHelper.INSTANCE.openChangeMobilePage(this, "cytavel");
        } else {
            presenter.openChangeMobile();
        }
        // The click is logged on both branches, but never for a debounced tap.
        UserLoginUbt.INSTANCE.onLoginClickEvent(AccountAndSecurityActivity.this,
                "platform",
                "platform_Account_and_Security",
                "platform_exchange_phone",
                null,null,null,null);
    }

    public void logout() {
        if (isRepeatClick()) {
            return;
        }
        // The switch is read again on every accepted tap, so a config change applies without
        // reopening the screen.
        loadCancellationSwitch();
        // When the switch is true the presenter handles deletion. Any other value opens the rules
        // page instead.
        if(cancellationSwitch.equals(Boolean.TRUE)){
            presenter.deleteAccount();
        }else{
            openDeleteAccountRule(this);
        }
        UserLoginUbt.INSTANCE.onLoginClickEvent(AccountAndSecurityActivity.this,
                "platform",
                "platform_Account_and_Security",
                "platform_account_logout",
                null,null,null,null);
    }
    /**
     * Uses the "Platform" namespace. The default TRUE applies when the key has no value.
     */
    public final void loadCancellationSwitch() {
        //从配置中心读取注销开关，默认开启
        cancellationSwitch = ConfigCenterManager.getInstance().getModuleConfig("Platform").getValue("user_driver_cancellation_switch", Boolean.TRUE);
    }
    public void openSafetyTips() {
        if (isRepeatClick()) {
            return;
        }
        presenter.openSecurityTips();
        UserLoginUbt.INSTANCE.onLoginClickEvent(AccountAndSecurityActivity.this,
                "platform",
                "platform_Account_and_Security",
                "platform_safety_tips",
                null,null,null,null);
    }

    public void openPasswordSetting() {
        if (isRepeatClick()) {
            return;
        }
        presenter.openSetPassword();
        UserLoginUbt.INSTANCE.onLoginClickEvent(AccountAndSecurityActivity.this,
                "platform",
                "platform_Account_and_Security",
                "platform_Password_setting",
                null,null,null,null);
    }

    /**
     * One lastClickTime is shared by all items. A tap on any item within 500 ms of the last
     * accepted tap is dropped. Rejected taps do not move the window. Example: taps at 1000, 1300
     * and 1600 ms give accepted, dropped (300 ms), accepted (600 ms after 1000). The start value
     * of 0 lets the first tap through. The clock is wall time, so if it moves backwards taps are
     * dropped until 500 ms past the stored time.
     */
    public final boolean isRepeatClick() {
        long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
        if((currentTimeMillis - lastClickTime) > 500){
            lastClickTime = currentTimeMillis;
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the page-view event from onResume. This one is sent only once, at destroy.
        UserLoginUbt.INSTANCE.onUserPageViewOutEvent(this,
                "platform",
                "platform_Account_and_Security",
                null,
                 null, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a sub-page logs the page view and exposures
        // again.
        trackPageView();
    }

    /**
     * Sends one exposure per item. Each element id matches the id that item's click handler logs.
     */
    public final void trackPageView() {
        UserLoginUbt.INSTANCE.onUserPageViewEvent(this,
                "platform",
                "platform_Account_and_Security",
                null, null, null);

        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security",
                "platform_real_name_info", "platform_real_name_info",
                null, null);
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security",
                "platform_exchange_phone", "platform_exchange_phone",
                null, null);
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security",
                "platform_Password_setting", "platform_Password_setting",
                null, null);
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security",
                "platform_safety_tips", "platform_safety_tips",
                null, null);
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security",
                "platform_account_auth", "platform_account_auth",
                null, null);
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security",
                "platform_Account_bind", "platform_Account_bind",
                null, null);
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security",
                "platform_login_log", "platform_login_log",
                null, null);
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security",
                "platform_login_devices", "platform_login_devices",
                null, null);
        UserLoginUbt.INSTANCE.userModuleExpose(this, null, null, "platform", "platform_Account_and_Security",
                "platform_account_logout", "platform_account_logout",
                null, null);

    }

    public void openLoginLog() {
        if (isRepeatClick()) {
            return;
        }
        presenter.openAccountLogin();
        UserLoginUbt.INSTANCE.onLoginClickEvent(AccountAndSecurityActivity.this,
                "platform",
                "platform_Account_and_Security",
                "platform_login_log",
                null,null,null,null);
    }

    public void openLoginDevices() {
        if (isRepeatClick()) {
            return;
        }
        presenter.openDeviceManagement();
        UserLoginUbt.INSTANCE.onLoginClickEvent(AccountAndSecurityActivity.this,
                "platform",
                "platform_Account_and_Security",
                "platform_login_devices",
                null,null,null,null);
    }
}

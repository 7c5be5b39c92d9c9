/*
 * Builds the account and security settings screen. It shows the masked mobile number pushed by the
 * presenter and wires nine rows, each to one presenter action. Every row goes through a private
 * click handler and then a public open method, which drops taps within 500 ms of the last accepted
 * one before calling the presenter. The delete row also reads the driver cancellation switch from
 * the config center before asking the presenter to check deletion. Static helpers open this screen
 * and route to the deletion choice screen.
 */
package com.cytavel.hitch.homepage.me.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hitch.homepage.me.setting.presenter.AccountAndSecurityPresenter;
import com.cytavel.hitch.homepage.me.setting.presenter.AccountAndSecurityPresenterImpl;
import com.cytavel.router.HelloRouter;

import java.util.Calendar;

public class AccountAndSecurityActivity extends BaseBackActivity implements AccountAndSecurityPresenter.View {

    public AccountAndSecurityPresenter presenter;
    public TextView phoneText;
    public long lastClickTime = 0L;
    /**
     * Boxed and null until the delete row is first accepted. After that it holds the Platform
     * config value, or TRUE when the key is absent.
     */
    public Boolean driverCancellationSwitch;

    public static void start(Context context) {
        Intent intent = new Intent(context, AccountAndSecurityActivity.class);
        context.startActivity(intent);
    }

    /**
     * The path matches the RouterUri on DeleteAccountSelectActivity. Passing "1" in any case makes
     * its driver row visible, and any other value, including null, leaves the row hidden.
     */
    public static void startDeleteAccountSelect(Context context, String isDriverPassenger) {
        HelloRouter.build(context, "/hitch/user_list/delete_account_select").putString("isDriverPassenger", isDriverPassenger).start();

    }

    @Override
    public void showMaskedMobile(String mobile) {
        // Relies on phoneText being bound in init before the presenter is created, so presenter
        // callbacks find it already set.
        phoneText.setText(mobile);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_account_and_security;
    }

    @Override
    public int getTopBarResid() {
        return com.mpaas.mriver.jsapi.R.id.top_bar;
    }

    @Override
    public void init() {
        super.init();
        phoneText = findViewById(R.id.setinfo_phone_tv);
        // Created only after phoneText is looked up, so anything the presenter pushes during or
        // after construction has a bound view to write to.
        setPresenter(presenter = new AccountAndSecurityPresenterImpl(this, this));

        // Each listener forwards to a private handler and then to a public open method, where the
        // debounce lives.
        findViewById(R.id.delete_account_ll)
                .setOnClickListener(v -> onDeleteAccountClick(v));

        findViewById(R.id.passWord_ll)
                .setOnClickListener(v -> onPasswordClick(v));

        findViewById(R.id.set_info_phone_ll)
                .setOnClickListener(v -> onSetPhoneClick(v));

        findViewById(R.id.safety_tips_ll)
                .setOnClickListener(v -> onSafetyTipsClick(v));

        findViewById(R.id.autonym_info_ll)
                .setOnClickListener(v -> onAutonymClick(v));


        findViewById(R.id.auth_management_ll)
                .setOnClickListener(v -> onAuthManagementClick(v));


        findViewById(R.id.bind_management_ll)
                .setOnClickListener(v -> onBindManagementClick(v));

        findViewById(R.id.login_logs_ll)
                .setOnClickListener(v -> onLoginLogsClick(v));


        findViewById(R.id.device_management_ll)
                .setOnClickListener(v -> onDeviceManagementClick(v));
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }


    private void onDeleteAccountClick(View v) {
        openDeleteAccount();
    }


    private void onPasswordClick(View v) {
        openPassword();
    }

    private void onSetPhoneClick(View v) {
        openSetPhone();
    }


    private void onSafetyTipsClick(View v) {
        openSafetyTips();
    }

    private void onAutonymClick(View v) {
        openAutonym();
    }


    private void onAuthManagementClick(View v) {
        openAuthManagement();
    }


    private void onBindManagementClick(View v) {
        openBindManagement();
    }

    private void onLoginLogsClick(View v) {
        openLoginLogs();
    }


    private void onDeviceManagementClick(View v) {
        openDeviceManagement();
    }

    public void openAuthManagement() {
        if (!isRepeatClick()) {
            presenter.openUserAuthList();
        }
    }

    public void openAutonym() {
        if (!isRepeatClick()) {
            presenter.openAutonymFlow();
        }
    }

    public void openBindManagement() {
        if (!isRepeatClick()) {
            presenter.openUserBindList();
        }
    }

    public void openSetPhone() {
        if (!isRepeatClick()) {
            presenter.openChangeMobile();
        }
    }

    public void openDeleteAccount() {
        if (!isRepeatClick()) {
            // Read on every accepted tap, so config changes apply without reopening the screen,
            // and always before checkDeleteAccount starts.
            loadDriverCancellationSwitch();
            presenter.checkDeleteAccount();
        }
    }

    public void openSafetyTips() {
        if (!isRepeatClick()) {
            presenter.openSecurityTips();
        }
    }

    public void openPassword() {
        if (!isRepeatClick()) {
            presenter.openSetPassword();
        }
    }

    public void openLoginLogs() {
        if (!isRepeatClick()) {
            presenter.openAccountLogin();
        }
    }

    public void openDeviceManagement() {
        if (!isRepeatClick()) {
            presenter.openDeviceManagement();
        }
    }

    // A click within 500 ms of the previous accepted one counts as a repeat
    public final boolean isRepeatClick() {
        Calendar calendar = Calendar.getInstance();
        long currentTime = calendar.getTimeInMillis();
        // All nine rows share lastClickTime. For example, tapping the password row 300 ms after an
        // accepted delete-row tap gives a difference of 300, which is not above 500, so the tap is
        // ignored and lastClickTime keeps the delete-row time.
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            return false;
        } else {
            return true;
        }
    }

    public final void loadDriverCancellationSwitch() {
        driverCancellationSwitch = ConfigCenterManager.getInstance().getModuleConfig("Platform")
                .getBoolean("user_driver_cancellation_switch", Boolean.TRUE);
    }
}

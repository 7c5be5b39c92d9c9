/*
 * Runs the account-and-security screen. Each open method starts a native, Flutter, router or web
 * page. loadUserInfo runs on every onResume, stores the user's profile in mineInfo and shows the
 * masked mobile number. openAutonymFlow uses mineInfo's account and certification status to pick a
 * verification page; when the account status is 3 it first fetches the failure cause from the
 * server. checkDeleteAccount asks the server for an identity check result and opens the deletion
 * selection with "1" or "0". Once the presenter is destroyed, network callbacks return early and
 * do not touch the loading indicator.
 */
package com.cytavel.hitch.homepage.me.setting.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.flutter.platform.android.flutterboost.FlutterActivityOpenHelper;
import com.cytavel.flutter.platform.android.flutterboost.FlutterHostActivity;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hitch.homepage.me.deleteaccount.DeleteAccountService;
import com.cytavel.hitch.homepage.me.deleteaccount.model.api.DeleteAccountSelectAction;
import com.cytavel.hitch.homepage.me.deleteaccount.model.entity.UserAccountIdentityCheck;
import com.cytavel.hitch.homepage.me.setting.AccountAndSecurityActivity;
import com.cytavel.hitch.homepage.me.setting.SettingService;
import com.cytavel.userbundle.business.setting.api.UserInfoAction;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.UUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setting.setpassword.SelectSetPassWordTypeActivity;
import com.cytavel.userbundle.net.UserNetClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AccountAndSecurityPresenterImpl extends AbstractPresenter implements AccountAndSecurityPresenter {
    /**
     * Typed as this screen's View so that showMaskedMobile can be called; it is set once in the
     * constructor.
     */
    public AccountAndSecurityPresenter.View view;
    /**
     * Holds the last profile from loadUserInfo. It is null until the first successful load, and a
     * failed load or null data leaves it unchanged. openAutonymFlow and needsAutonym read it.
     */
    public MineInfo mineInfo;

    public AccountAndSecurityPresenterImpl(Context context, AccountAndSecurityPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void openChangeMobile() {
        ChangeMobileActivity.start(context);
    }

    @Override
    public void openUserBindList() {
        FlutterActivityOpenHelper.Companion.open(context, FlutterHostActivity.class, "/userPlatform/user_bind_list", null);
    }

    @Override
    public void openAutonymFlow() {
        // This guard is required because needsAutonym dereferences mineInfo without checking it.
        if (mineInfo == null) {
            view.showMessage("获取个人信息失败");
            return;
        }
        int accountStatus = mineInfo.getAccountStatus();
        int certStatus = mineInfo.getCertStatus();
        // needsAutonym returns true with certStatus 1 for every accountStatus except 1. So
        // accountStatus 2 with certStatus 1 opens the status page here, not the result page below.
        if (needsAutonym() && certStatus == 1) {
            AutonymStatusActivity.start(context, null);
        } else if (accountStatus == 1 || accountStatus == 2 || accountStatus == 3 || certStatus == 0) {
            if (accountStatus == 2) {
                AutonymResultActivity.start(context, 1, 1, false, false, null, null);
            } else if (accountStatus == 3) {
                // The status 3 result page needs the failure cause from the server. The request
                // runs on the IO scheduler and the result arrives on the main thread.
                UserNetClient.INSTANCE.getService(SetInfoService.class)
                    .checkAutonymResultRequest(new AutonymResultAction())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiObserver<AutonymResult>(this) {
                        @Override
                        public void onApiSuccess(AutonymResult result) {
                            super.onApiSuccess(result);
                            // A missing cause becomes an empty string so the formatted reason text
                            // can still be built.
                            String reason = result.getCause() != null ? result.getCause() : "";
                            // mineInfo is read when the response arrives, so a reload that
                            // finished in the meantime supplies the certStatus shown.
                            AutonymResultActivity.start(
                                context,
                                3,
                                mineInfo.certStatus,
                                false,
                                true,
                                context.getString(R.string.autonym_result_fail),
                                getString(R.string.autonym_result_fail_reason, reason));
                        }
                    });
            } else {
                // Reached for accountStatus 1, and for any other status other than 2 or 3 when
                // certStatus is 0.
                HelloRouter.build(context, "/user/autonymfast").start();
            }

        }
    }

    @Override
    public void openUserAuthList() {
        FlutterActivityOpenHelper.Companion.open(context, FlutterHostActivity.class, "/userPlatform/user_auth_list", null);
    }

    @Override
    public void openAccountLogin() {
        WebStarter.with(context).setUrl(buildAccountLoginUrl()).start();
    }

    @Override
    public void openDeviceManagement() {
        WebStarter.with(context).setUrl(buildDeviceManagementUrl()).start();
    }

    @Override
    public void openSetPassword() {
        SelectSetPassWordTypeActivity.start(context, null);
    }

    @Override
    public void checkDeleteAccount() {
        // The loading indicator stays until a callback below hides it. After destruction, neither
        // callback touches the view.
        view.showLoading();
        UserNetClient.INSTANCE.createService(DeleteAccountService.class).checkAccountIdentity(new DeleteAccountSelectAction())
            .observeOn(AndroidSchedulers.mainThread()).as(autoDispose())
            .subscribe(new ApiObserver<UserAccountIdentityCheck>() {

                @Override
                public void onApiSuccess(UserAccountIdentityCheck data) {
                    super.onApiSuccess(data);
                    if (isDestroy()) {
                        return;
                    }
                    view.hideLoading();
                    // A true result is passed on as the string "1" and a false result as "0".
                    if (data.getResult()) {
                        AccountAndSecurityActivity.startDeleteAccountSelect(context, "1");
                    } else {
                        AccountAndSecurityActivity.startDeleteAccountSelect(context, "0");
                    }
                }

                @Override
                public void onApiFailed(int errorCode, String message) {
                    super.onApiFailed(errorCode, message);
                    if (isDestroy()) {
                        return;
                    }
                    view.hideLoading();
                    // After hiding the loading indicator, the code and message go to the base
                    // presenter's onFailed.
                    onFailed(errorCode, message);
                }
            });
    }

    @Override
    public void openSecurityTips() {
        // Unlike the two URL builders below, this address is fixed and does not depend on the
        // environment.
        WebStarter.with(context)
                .setUrl("https://m.cityride.example/AppRcpDriverH5/latest/index.html#/SecurityTips")
                .start();
    }

    /**
     * Builds the device management address from the gateway environment. With env "uat", a "uat/"
     * segment is inserted before "latest/". With "pro", the base path goes straight to
     * "latest/index.html#/device-management".
     */
    public final String buildDeviceManagementUrl() {
        String env = EnvironmentManger.getInstance().getEnv();
        String url = "https://m.cityride.example/AppHelloUserH5/";

        // the production environment has no environment segment in the path
        if (!"pro".equals(env)) {
            url += env + "/";
        }

        url += "latest/index.html#/device-management";

        return url;
    }

    /**
     * Uses the same environment rule as buildDeviceManagementUrl, with the account-login route at
     * the end.
     */
    public final String buildAccountLoginUrl() {
        String env = EnvironmentManger.getInstance().getEnv();
        String url = "https://m.cityride.example/AppHelloUserH5/";

        if (!"pro".equals(env)) {
            url += env + "/";
        }

        url += "latest/index.html#/account-login";

        return url;
    }

    @Override
    public void onResume() {
        // Refreshes mineInfo and the masked number every time the screen returns to the
        // foreground.
        loadUserInfo();
    }

    public final void loadUserInfo() {
        view.showLoading();
        UserNetClient.INSTANCE.getService(SettingService.class)
            .getUserInfo(new UserInfoAction())
            .observeOn(AndroidSchedulers.mainThread())
            .as(autoDispose())
            .subscribe(new ApiObserver<MineInfo>(this) {
                // All three outcomes hide the loading indicator unless the presenter is destroyed.
                // Only a successful load changes state.
                @Override
                public void notLoginOrTokenInvalid() {
                    super.notLoginOrTokenInvalid();
                    if (isDestroy()) {
                        return;
                    }
                    view.hideLoading();
                }

                @Override
                public void onApiFailed(int errorCode, String message) {
                    super.onApiFailed(errorCode, message);
                    if (isDestroy()) {
                        return;
                    }
                    view.hideLoading();
                }

                @Override
                public void onApiSuccess(MineInfo data) {
                    super.onApiSuccess(data);
                    if (isDestroy()) {
                        return;
                    }
                    view.hideLoading();
                    if (data != null) {
                        mineInfo = data;
                        // If the number is empty or missing, the previously shown text stays in
                        // place.
                        if (!TextUtils.isEmpty(data.mobilePhone)) {
                            view.showMaskedMobile(UUtils.maskPhone(data.mobilePhone));
                        }
                    }
                }
            });
    }


    /**
     * Decides from mineInfo whether verification is still needed, so mineInfo must be non-null.
     * accountStatus 1 gives false. Statuses -4 to -1, 2 and 3 depend on certStatus. Any other
     * status gives true.
     */
    public final boolean needsAutonym() {
        switch (mineInfo.getAccountStatus()) {
            case 1:
                return false;
            case -2:
            case -1:
            case -3:
            case -4:
            case 2:
            case 3:
                int certStatus = mineInfo.getCertStatus();
                // This is true only when certStatus is 1: a value of 0 makes the inner OR true,
                // and so does any value other than 1.
                return !(certStatus == 0 || certStatus != 1);
            default:
                return true;
        }
    }
}

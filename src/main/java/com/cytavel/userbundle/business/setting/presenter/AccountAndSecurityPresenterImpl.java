/*
 * Drives the account-and-security screen: each open call starts a native page or a web page, and
 * network results come back through the View on the main thread. onResume calls loadMineInfo,
 * which caches the user profile in mineInfo and shows the masked phone. openAutonym and
 * isAutonymRequired read that cache, so they depend on a load having succeeded first. The
 * real-name flow picks a page from the account and certification status codes. deleteAccount asks
 * the server whether the account may be deleted. Every network callback checks isDestroy before
 * touching the View.
 */
package com.cytavel.userbundle.business.setting.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.UUtils;
import com.cytavel.router.HelloRouter;
import com.cytavel.hitch.homepage.me.deleteaccount.model.entity.UserAccountIdentityCheck;
import com.cytavel.userbundle.business.autonym.result.AutonymResultActivity;
import com.cytavel.userbundle.business.autonym.result.model.api.AutonymResultAction;
import com.cytavel.userbundle.business.autonym.result.model.entity.AutonymResult;
import com.cytavel.userbundle.business.autonym.status.AutonymStatusActivity;
import com.cytavel.userbundle.business.changemobile.ChangeMobileActivity;
import com.cytavel.hitch.homepage.me.deleteaccount.DeleteAccountService;
import com.cytavel.hitch.homepage.me.deleteaccount.model.api.DeleteAccountSelectAction;
import com.cytavel.userbundle.business.menu.model.entity.MineInfo;
import com.cytavel.userbundle.business.setinfo.model.SetInfoService;
import com.cytavel.userbundle.business.setting.AccountAndSecurityActivity;
import com.cytavel.userbundle.business.setting.SettingService;
import com.cytavel.userbundle.business.setting.api.UserInfoAction;
import com.cytavel.userbundle.business.setting.setpassword.SelectSetPassWordTypeActivity;
import com.cytavel.userbundle.business.setting.utils.SettingUtils;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.utils.UserUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class AccountAndSecurityPresenterImpl extends AbstractPresenter implements AccountAndSecurityPresenter {
    /**
     * Typed as this screen's View so showMaskedPhone can be called; it is the same object handed
     * to the base constructor.
     */
    public AccountAndSecurityPresenter.View view;
    /**
     * Null until loadMineInfo first succeeds; a failed or not-logged-in reload keeps the previous
     * value, and a null response body does not clear it.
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
    public void openBindList() {
        // The environment part of the address is left to SettingUtils.buildUrl, unlike
        // getAccountLoginUrl, which composes it in this class.
        String url = SettingUtils.INSTANCE.buildUrl("https://m.app.example/AppUserH5", "/latest/index.html#/user-bind-list");
        WebStarter.create(context).setUrl(url).start();
    }

    @Override
    public void openAutonym() {
        // Needed because isAutonymRequired dereferences mineInfo without a check of its own.
        if (mineInfo == null) {
            view.showMessage("获取个人信息失败");
            return;
        }
        int accountStatus = mineInfo.getAccountStatus();
        int certStatus = mineInfo.getCertStatus();
        // With certStatus 1, isAutonymRequired is true for any accountStatus except 1, so this
        // branch means certified and not in status 1; e.g. accountStatus 2 with certStatus 1 opens
        // the status page. Combinations matching neither branch, such as accountStatus 0 with
        // certStatus 2, open nothing.
        if (isAutonymRequired() && certStatus == 1) {
            AutonymStatusActivity.start(context, null);
        } else if (accountStatus == 1
                || accountStatus == 2
                || accountStatus == 3
                || certStatus == 0) {
            // Status 2 arrives here only with certStatus other than 1, since status 2 with
            // certStatus 1 took the first branch.
            if (accountStatus == 2) {
                AutonymResultActivity.start(context, 1, 1, false, false, null, null);
            } else if (accountStatus == 3) {
                // Status 3 fetches the server's result record first, so the result page can show
                // the failure cause.
                UserNetClient.INSTANCE.createService(SetInfoService.class).checkAutonymResultRequest(new AutonymResultAction())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .as(autoDispose())
                        .subscribe(new ApiObserver<AutonymResult>(this) {
                            @Override
                            public void onApiSuccess(AutonymResult autonymResult) {
                                super.onApiSuccess(autonymResult);
                                // The response can arrive after the screen is gone, so no page is
                                // started for a destroyed presenter.
                                if (AccountAndSecurityPresenterImpl.this.isDestroy()) {
                                    return;
                                }
                                String failReason;
                                // A missing cause becomes an empty string so the formatted reason
                                // text is filled with nothing rather than null.
                                if (autonymResult.getCause() == null) {
                                    failReason = "";
                                } else {
                                    failReason = autonymResult.getCause();
                                }
                                // mineInfo is read when the response arrives, so a reload that
                                // finished in between supplies its certStatus.
                                AutonymResultActivity.start(AccountAndSecurityPresenterImpl.this.context, 3,
                                        mineInfo.certStatus, false, true,
                                        AccountAndSecurityPresenterImpl.this.context.getString(R.string.autonym_result_fail),
                                        AccountAndSecurityPresenterImpl.this.getString(R.string.autonym_result_fail_reason, failReason));
                            }
                        });
            } else {
                // Covers accountStatus 1, and certStatus 0 with other statuses; e.g. accountStatus
                // 1 with certStatus 1 makes isAutonymRequired false and lands here.
                HelloRouter.build(context, "/user/autonymfast")
                        .start();
            }
        }
    }

    @Override
    public void openAuthList() {
        String url = SettingUtils.INSTANCE.buildUrl("https://m.app.example/AppUserH5", "/latest/index.html#/user-auth-list");
        WebStarter.create(context).setUrl(url).start();
    }

    @Override
    public void openAccountLogin() {
        WebStarter.create(context).setUrl(getAccountLoginUrl()).start();
    }

    @Override
    public void openDeviceManagement() {
        WebStarter.create(context).setUrl(getDeviceManagementUrl()).start();
    }

    @Override
    public void openSetPassword() {
        SelectSetPassWordTypeActivity.start(context, null);
    }

    @Override
    public void deleteAccount() {
        // 判断是否符合注销账户的条件
        view.showLoading();
        // The loading state set above is cleared only in the two callbacks below.
        UserNetClient.INSTANCE.getService(DeleteAccountService.class)
                .checkAccountIdentity(new DeleteAccountSelectAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<UserAccountIdentityCheck>() {
                    @Override
                    public void onApiSuccess(UserAccountIdentityCheck userAccountIdentityCheck) {
                        super.onApiSuccess(userAccountIdentityCheck);
                        if (AccountAndSecurityPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // A true result opens the native deletion flow; false opens a web page
                        // whose address is built from an empty first argument and that false
                        // result.
                        if (userAccountIdentityCheck.getResult()) {
                            AccountAndSecurityActivity.startDeleteAccount(AccountAndSecurityPresenterImpl.this.context);
                        } else {
                            String url = UserUtils.getDeleteAccountUrl("", userAccountIdentityCheck.getResult());
                            WebStarter.create(AccountAndSecurityPresenterImpl.this.context).setUrl(url).start();
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        super.onApiFailed(code, msg);
                        if (AccountAndSecurityPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // The spinner is hidden first, then the code and message go to the
                        // presenter's inherited failure handling.
                        AccountAndSecurityPresenterImpl.this.onFailed(code, msg);
                    }
                });
    }

    public final String getDeviceManagementUrl() {
        String environment = EnvironmentManger.getInstance().getEnv();
        String hostUrl = "https://m.app.example/AppUserH5/";
        String url = hostUrl + (!("pro".equals(environment)) ? environment + "/" : "") + "latest/index.html#/device-management";
        return url;
    }

    public final String getAccountLoginUrl() {
        String environment = EnvironmentManger.getInstance().getEnv();
        String hostUrl = "https://m.app.example/AppUserH5/";
        String url = hostUrl + (!("pro".equals(environment)) ? environment + "/" : "") + "latest/index.html#/account-login";
        return url;
    }


    /**
     * Runs from onResume, so the cached profile and the phone row are refreshed each time the
     * presenter resumes.
     */
    public final void loadMineInfo() {
        view.showLoading();
        UserNetClient.INSTANCE.createService(SettingService.class)
                .getUserInfo(new UserInfoAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<MineInfo>(this) {

                    @Override
                    public void notLoginOrTokenInvalid() {
                        super.notLoginOrTokenInvalid();
                        if (AccountAndSecurityPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        // Only the spinner is cleared; mineInfo keeps its old value, which is null
                        // if no load has succeeded yet.
                        view.hideLoading();
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        super.onApiFailed(code, msg);
                        if (AccountAndSecurityPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        // The cache is left as is, so after a failed first load openAutonym shows
                        // its missing-profile message.
                        view.hideLoading();
                    }

                    @Override
                    public void onApiSuccess(MineInfo mineInfo) {
                        super.onApiSuccess(mineInfo);
                        if (AccountAndSecurityPresenterImpl.this.isDestroy()) {
                            return;
                        }
                        view.hideLoading();
                        // A null body is ignored rather than clearing the cache.
                        if (mineInfo != null) {
                            AccountAndSecurityPresenterImpl.this.mineInfo = mineInfo;
                            // The phone row is updated only for a non-empty number, and
                            // UUtils.maskPhone masks it before it reaches the View.
                            if(!TextUtils.isEmpty(mineInfo.mobilePhone)){
                                view.showMaskedPhone(UUtils.maskPhone(mineInfo.mobilePhone));
                            }
                        }
                    }
                });
    }

    /**
     * Returns false for accountStatus 1; for statuses -4 to -1, 2 and 3 it is true only when
     * certStatus is 1; any other status gives true. E.g. accountStatus 3 with certStatus 0 gives
     * false, accountStatus 5 gives true. mineInfo must be non-null.
     */
    public final boolean isAutonymRequired() {
        boolean isAutonymRequired = false;
        int accountStatus = mineInfo.getAccountStatus();
        if (accountStatus != 1) {
            if (accountStatus == -2 || accountStatus == -1 || accountStatus == -3 || accountStatus == -4
                    || accountStatus == 2 || accountStatus == 3) {
                int certStatus = mineInfo.getCertStatus();
                // Since certStatus 0 already satisfies certStatus != 1, this test amounts to not
                // certified.
                if (certStatus == 0 || certStatus != 1) {
                    return isAutonymRequired;
                }
            }
            isAutonymRequired = true;
        }
        return isAutonymRequired;
    }

    @Override
    public void onResume() {
        // 获取个人信息接口
        loadMineInfo();
    }

    @Override
    public void openSecurityTips() {
        // The address is fixed, with no environment segment, unlike the login and
        // device-management pages.
        String url = "https://m.app.example/AppRcpDriverH5/latest/index.html#/SecurityTips";
        WebStarter.create(context).setUrl(url).start();
    }
}

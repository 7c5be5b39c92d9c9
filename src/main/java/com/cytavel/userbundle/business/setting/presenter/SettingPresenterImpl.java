package com.cytavel.userbundle.business.setting.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.talrelia.cknetworking.utils.JsonUtils;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.business.presenter.invalid.ClearCacheCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.ClearCacheCommandImpl;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hitch.homepage.me.deleteaccount.DeleteAccountService;
import com.cytavel.hitch.homepage.me.deleteaccount.model.api.DeleteAccountSelectAction;
import com.cytavel.hitch.homepage.me.deleteaccount.model.entity.UserAccountIdentityCheck;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.HiResponse;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.cytavel.userbundle.business.account.switchaccount.SwitchAccountActivity;
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.order.WaitPayOrderUtils;
import com.cytavel.userbundle.business.setting.AccountAndSecurityActivity;
import com.cytavel.userbundle.business.setting.SettingService;
import com.cytavel.userbundle.business.setting.messagesetting.MessageSettingActivityV2;
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction;
import com.cytavel.userbundle.business.setting.messagesetting.api.UserMessageSettingAction;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;
import com.cytavel.userbundle.business.setting.messagesetting.model.MessageSettingInfo;
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction;
import com.cytavel.userbundle.business.setting.utils.SettingUtils;
import com.cytavel.userbundle.business.unreadmessage.MessageReposity;
import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.userbundle.utils.NotificationUtils;
import com.cytavel.userbundle.utils.UserUtils;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user bundle's settings presenter. The view is dropped in onDestroy, so every callback checks it first.
 */
public class SettingPresenterImpl extends AbstractPresenter
        implements SettingPresenter, LogoutCommand.Callback, ClearCacheCommand.Callback {

    public SettingPresenter.View view;

    public SettingPresenterImpl(Context context, SettingPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void loadData() {
        onSwitchChanged();
    }

    @Override
    public void openAccountSecurity() {
        String url = SettingUtils.INSTANCE.buildUrl("https://m.app.example/AppUserH5", "/latest/index.html#/user-bind-list");
        WebStarter.create(context).setUrl(url).start();
    }

    @Override
    public void openAccountLogin() {
        String env = EnvironmentManger.getInstance().getEnv();
        String url = "https://m.app.example/AppUserH5/" + (!"pro".equals(env) ? env + "/" : "") + "latest/index.html#/account-login";
        WebStarter.create(context).setUrl(url).start();
    }

    @Override
    public void openMessageSettings() {
        // The message settings page answers its caller with the saved settings (see SettingActivity.onActivityResult).
        if (context instanceof Activity) {
            MessageSettingActivityV2.start((Activity) context);
        }
    }

    @Override
    public void openNotificationSettings() {
        NotificationUtils.openNotificationSettings(context);
    }

    @Override
    public void onSwitchChanged() {
        if (view != null) {
            view.setSwitchChecked(NotificationUtils.isNotificationEnabled(context));
        }
    }

    @Override
    public void logout() {
        BaseUbtEvent event = new ClickButtonEvent("platform", "APP_settings", "logout");
        event.putBusinessInfo("clientid", ClientIdUtils.getClientId(context));
        HiUBT.getInstance().track(event);

        // The server logout is not awaited; the local logout below goes on whatever its result.
        UserNetClient.INSTANCE.getService(SettingService.class).logoutUser(new UserLogoutAction())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<String>() {
                });

        // The account is kept for the switch-account list before its login is cleared.
        LoginInfoListSave.INSTANCE.addLoginInfo(context, loadLoginInfo(), null);

        new LogoutCommandImpl(context, this).execute();
    }

    /**
     * The stored login with its mobile; null when there is none or it can't be read.
     */
    public final LoginInfo loadLoginInfo() {
        try {
            LoginInfo loginInfo = JsonUtils.fromJson(DBAccessor.getInstance().getUserAccessor().getLoginInfoJson(), LoginInfo.class);
            loginInfo.setMobile(DBAccessor.getInstance().getUserAccessor().getMobile());
            return loginInfo;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onLogoutFinish() {
        WaitPayOrderUtils.clear();
        MessageReposity.clear();
        HelloRouter.build(context, "/app/home").start();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.cytavel.logout.action"));
    }

    @Override
    public void saveMessageSettings(ArrayList<CapsuleMessageSettingsModel> capsuleSettingsModels) {
        ReportMessageSettingAction action = new ReportMessageSettingAction("TOAST", "cytavel", capsuleSettingsModels);
        UserNetClient.INSTANCE.getService(SettingService.class)
                .reportMessageSetting(action)
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<String>() {
                });
    }

    @Override
    public void clearCache() {
        HiUBT.getInstance().track(new ClickButtonEvent("platform", "APP_settings", "clear_cache"));
        // Completion is reported through onCacheCleared.
        new ClearCacheCommandImpl(context, this).execute();
    }

    @Override
    public void clearOldCache() {
        // The old cleanup also resets the app-score flag and the moments cache space.
        SPHandle.getInstance(context).putBoolean("user_app_score", false);
        HelloCache.INSTANCE.clearAllAsync(HelloCacheDataSpace.HelloCacheDataSpaceMoments, null);
        clearCache();
    }

    @Override
    public void onCacheCleared() {
        if (view != null) {
            view.showMessage(getString(R.string.user_str_msg_clear_cache_done));
        }
    }

    @Override
    public void dismissDialog() {
        if (view != null) {
            view.hideLoading();
        }
    }

    @Override
    public void openUserAgreement() {
        WebStarter.create(context).setTitle(getString(R.string.user_protocol_dialog_title)).setUrl("https://h.shortlink.example/873PBI").start();
    }

    @Override
    public void openPrivacyPolicy() {
        WebStarter.create(context).setUrl("https://links.example/privacy").start();
    }

    /**
     * Fetches the user's push message settings and keeps them where the message settings page reads its cache.
     */
    @Override
    public void refreshSettings() {
        UserMessageSettingAction action = new UserMessageSettingAction(
                Long.parseLong(DBAccessor.getInstance().getUserDBAccessor().getUserNewId()), "cytavel", "PUSH");
        UserNetClient.INSTANCE.getService(SettingService.class).queryMessageSettings(action)
                .enqueue(new Callback<HiResponse<List<MessageSettingInfo>>>() {
                    @Override
                    public void onResponse(Call<HiResponse<List<MessageSettingInfo>>> call, Response<HiResponse<List<MessageSettingInfo>>> response) {
                        HiResponse<List<MessageSettingInfo>> body = response.body();
                        if (body != null && body.isSuccess() && body.getData() != null && !body.getData().isEmpty()) {
                            SPHandle.getInstance(context, "UserCapsuleMessageSettingsSP").putString("UserCapsuleMessageSettings",
                                    new Gson().toJson(body.getData().get(0).getUserCapsuleMessageSettings()));
                        }
                    }

                    @Override
                    public void onFailure(Call<HiResponse<List<MessageSettingInfo>>> call, Throwable t) {
                    }
                });
    }

    @Override
    public void setPushEnabled(boolean isPushOn) {
        HiUBT.getInstance().track(new ClickButtonEvent("platform", "APP_settings", "voice_promt"));
        SPHandle.getInstance(context).putBoolean("isOpenVoiceNotice", isPushOn);
    }

    @Override
    public void openCustomerService() {
        WebStarter.create(context).setTitle(getString(R.string.user_str_my_info_contact)).setUrl("https://h.shortlink.example/7Molh2").start();
    }

    @Override
    public void openServiceItem() {
        openUserAgreement();
    }

    @Override
    public void openSettingItem() {
        String env = UserComponent.getInstance().getEnvironment().getApiEnvironment().getEnv();
        String segment = ("fat".equals(env) || "uat".equals(env) || "pre".equals(env)) ? env + "/" : "";
        String url = "https://m.cityride.example/AppPlatformH5/" + segment + "latest/pr_index_custom-push.html#/custom-push";
        WebStarter.create(context).setTitle(getString(R.string.user_str_setting_recommend)).setUrl(url).start();
    }

    @Override
    public void switchAccount() {
        SwitchAccountActivity.start(context);
    }

    @Override
    public void requestAccountDeletion() {
        if (view != null) {
            view.showLoading();
        }
        UserNetClient.INSTANCE.getService(DeleteAccountService.class)
                .checkAccountIdentity(new DeleteAccountSelectAction())
                .observeOn(AndroidSchedulers.mainThread())
                .as(autoDispose())
                .subscribe(new ApiObserver<UserAccountIdentityCheck>() {
                    @Override
                    public void onApiSuccess(UserAccountIdentityCheck check) {
                        super.onApiSuccess(check);
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        // An allowed account goes to the deletion page; otherwise the web page says why it can't.
                        if (check.getResult()) {
                            AccountAndSecurityActivity.startDeleteAccount(context);
                        } else {
                            WebStarter.create(context).setUrl(UserUtils.getDeleteAccountUrl("", false)).start();
                        }
                    }

                    @Override
                    public void onApiFailed(int code, String msg) {
                        super.onApiFailed(code, msg);
                        if (view == null) {
                            return;
                        }
                        view.hideLoading();
                        onFailed(code, msg);
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }
}

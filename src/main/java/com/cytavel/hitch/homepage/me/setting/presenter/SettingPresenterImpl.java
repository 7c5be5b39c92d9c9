/*
 * Runs the settings screen. Most actions record a click event through HiUBT, then open a web or
 * router page or store a preference. logout tracks the click together with the client id, sends
 * the logout request without handling its result, and adds the current login info to the saved
 * account list. It then runs a LogoutCommandImpl, whose onLogoutFinish callback clears pending
 * data, opens home and broadcasts the logout. clearCache likewise ends in onCacheCleared.
 * onDestroy drops the view, so every view access in this class first checks for null.
 */
package com.cytavel.hitch.homepage.me.setting.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.talrelia.cknetworking.utils.JsonUtils;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.business.presenter.invalid.ClearCacheCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.ClearCacheCommandImpl;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommand;
import com.cytavel.bundlelibrary.business.presenter.invalid.LogoutCommandImpl;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.component.cache.HelloCache;
import com.cytavel.component.cache.contract.HelloCacheDataSpace;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.hitch.homepage.me.setting.SettingService;
import com.cytavel.userbundle.business.setting.model.api.UserLogoutAction;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.router.HelloRouter;
import com.cytavel.ui.widget.HMUIToast;
import com.cytavel.userbundle.business.account.switchaccount.utils.LoginInfoListSave;
import com.cytavel.userbundle.business.login.model.entity.LoginInfo;
import com.cytavel.userbundle.business.order.WaitPayOrderUtils;
import com.cytavel.userbundle.business.setting.messagesetting.api.ReportMessageSettingAction;
import com.cytavel.userbundle.business.setting.messagesetting.model.CapsuleMessageSettingsModel;
import com.cytavel.userbundle.business.unreadmessage.MessageReposity;
import com.cytavel.userbundle.business.versionupdate.CompareMinVersionIntercept;
import com.cytavel.userbundle.business.versionupdate.VersionUpdateActivity;
import com.cytavel.userbundle.environment.UserComponent;
import com.cytavel.userbundle.net.UserNetClient;
import com.cytavel.versionupdate.entity.UpdateError;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

/**
 * Implements the logout and clear-cache command callbacks and passes itself to each command it
 * creates.
 */
public class SettingPresenterImpl extends AbstractPresenter
        implements SettingPresenter, LogoutCommand.Callback, ClearCacheCommand.Callback {
    /**
     * Set to null in onDestroy, so check it before use.
     */
    public SettingPresenter.View view;

    public SettingPresenterImpl(Context context, SettingPresenter.View view) {
        super(context, view);
        this.view = view;
    }

    @Override
    public void openLicense() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "license");
        HiUBT.getInstance().track(event);
        WebStarter.with(context).setUrl("https://h.shortlink.example/873PBI").start();
    }

    @Override
    public void openContactUs() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "contact_us");
        HiUBT.getInstance().track(event);
        WebStarter.with(context).setTitle(getString(R.string.user_str_my_info_contact)).setUrl("https://h.shortlink.example/7Molh2").start();
    }

    @Override
    public void openAboutUs() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "about_us");
        HiUBT.getInstance().track(event);
        WebStarter.with(context).setTitle(getString(R.string.user_str_my_info_about)).setUrl("https://h.shortlink.example/7MlDz7").start();
    }

    @Override
    public void openCustomPush() {
        String env = UserComponent.getInstance().getEnvironment().getApiEnvironment().getEnv();
        String url = "";
        // Only fat, uat and pre get an environment segment in the path. A null env, pro or any
        // other value uses the unprefixed page.
        if (env != null && (env.equals("fat") || env.equals("uat") || env.equals("pre"))) {
            url = "https://m.cityride.example/AppPlatformH5/" + env + "/latest/pr_index_custom-push.html#/custom-push";
        } else {
            url = "https://m.cityride.example/AppPlatformH5/latest/pr_index_custom-push.html#/custom-push";
        }

        WebStarter.with(context).setTitle(getString(R.string.user_str_setting_recommend)).setUrl(url).start();

    }

    @Override
    public void logout() {
        BaseUbtEvent event = new ClickButtonEvent("platform", "APP_settings", "logout");
        // The client id is added to this click event only, not to the other settings events.
        event.putBusinessInfo("clientid", ClientIdUtils.getClientId(context));
        HiUBT.getInstance().track(event);

        // There is no autoDispose and the observer is empty, so the request is sent, its outcome
        // is ignored, and the local logout below goes ahead without waiting.
        UserNetClient.INSTANCE.getService(SettingService.class).logout(new UserLogoutAction())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiObserver<String>() {
            });

        //登出前登录前缓存登陆信息
        LoginInfoListSave.INSTANCE.addLoginInfo(this.context, loadLoginInfo(), null);

        // The login info has already been saved to the account list before this command runs. When
        // it finishes, the command calls onLogoutFinish.
        new LogoutCommandImpl(context, this).execute();
    }

    @Override
    public void checkAppUpdate() {
        if (view != null) {
            view.showLoading(getString(R.string.user_str_msg_check_update_msg));
        }
        VersionUpdateActivity.startUpdateCheck(context, true, new CompareMinVersionIntercept() {
            @Override
            public boolean intercept(int compareResult) {
                // Returns true when the device SDK level is below compareResult. With SDK 24 and
                // compareResult 26, the check is intercepted and the low-version tip is shown.
                // With SDK 30 it passes through. The loading indicator is hidden in both cases.
                boolean result = (Build.VERSION.SDK_INT < compareResult);
                if(view != null) {
                    view.hideLoading();
                    if (result) {
                        view.showMessage(getString(R.string.user_str_version_update_low_version_tips));
                    }
                }
                return result;
            }

            @Override
            public void onFailure(@NotNull UpdateError error) {
                // The view and the context are checked separately, so the toast can still appear
                // after the view is gone.
                if(view != null) {
                    view.hideLoading();
                }
                if (context != null) {
                    HMUIToast.toast(context, error.getMessage());
                }
            }
        });
    }

    /**
     * Rebuilds the login info from the stored JSON and adds the stored mobile number. Any
     * exception, including a null parse result reaching setMobile, returns null, and logout passes
     * that null to the account list.
     */
    public final LoginInfo loadLoginInfo() {
        try {
            String sessionId = DBAccessor.getInstance().getUserAccessor().getLoginInfoJson();
            String mobile = DBAccessor.getInstance().getUserAccessor().getMobile();
            LoginInfo loginInfo = JsonUtils.fromJson(sessionId, LoginInfo.class);
            loginInfo.setMobile(mobile);
            return loginInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Appends the environment tag to the version name except in production. A version name V with
     * tag uat shows as V-uat. A null environment, an empty tag or pro shows plain V.
     */
    public final void loadAppVersion() {
        String version = AppUtils.getVersionName(context);
        if (UserComponent.getInstance().getEnvironment() != null
                && !TextUtils.isEmpty(UserComponent.getInstance().getEnvironment().getEnvTag())
                && !"pro".equals(UserComponent.getInstance().getEnvironment().getEnvTag())) {
            version = version + "-" +
                    UserComponent.getInstance().getEnvironment().getEnvTag();
        }
        if (view != null) {
            view.showAppVersion(version);
        }
    }

    @Override
    public void clearCache() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "clear_cache");
        HiUBT.getInstance().track(event);

        // Clearing the cache also resets the stored user_app_score flag to false.
        SPHandle.getInstance(context).putBoolean("user_app_score", false);
        // The moments data space is cleared asynchronously and gets no callback. The completion
        // message comes from the command below, through onCacheCleared.
        HelloCache.INSTANCE.clearAllAsync(HelloCacheDataSpace.HelloCacheDataSpaceMoments, null);
        new ClearCacheCommandImpl(context, this).execute();
    }

    @Override
    public void onDestroy() {
        // super runs first, then the view is dropped so that late callbacks such as onCacheCleared
        // or the update check skip the screen.
        super.onDestroy();
        view = null;
    }

    @Override
    public void onLogoutFinish() {
        // Clears pending pay-order and unread-message state, opens home on the HitchMe tab, then
        // broadcasts the logout action to receivers in the same process.
        WaitPayOrderUtils.clear();
        MessageReposity.clear();
        Intent intent = new Intent("com.cytavel.logout.action");
        HelloRouter.build(context, "/app/home").putString("bottomTab", "HitchMe").start();
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void reportMessageSettings(ArrayList<CapsuleMessageSettingsModel> capsuleMessageSettingsModels) {
        // The report is sent with fixed "TOAST" and "cytavel" values. The SettingService used here
        // is the user bundle's, not the one imported at the top.
        ReportMessageSettingAction setting = new ReportMessageSettingAction(
                "TOAST", "cytavel", capsuleMessageSettingsModels);
        UserNetClient.INSTANCE.getService(com.cytavel.userbundle.business.setting.SettingService.class)
            .reportMessageSetting(setting)
            .observeOn(AndroidSchedulers.mainThread())
            .as(autoDispose())
            .subscribe(new ApiObserver<String>() {
                // Both overrides only delegate to ApiObserver and add no handling of their own.
                @Override
                public void onApiSuccess(String data) {
                    super.onApiSuccess(data);
                }

                @Override
                public void onApiFailed(int errorCode, String message) {
                    super.onApiFailed(errorCode, message);
                }
            });
    }

    @Override
    public void onCacheCleared() {
        if (view == null) {
            return;
        }
        view.showMessage(getString(R.string.user_str_msg_clear_cache_done));
    }

    @Override
    public void openCommonAddress() {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "common_address");
        HiUBT.getInstance().track(event);
        // A HashMap is used so the parameters can be passed with putObject.
        HashMap<String, Object> map = new HashMap<>();
        map.put("entranceSource", 1);
        map.put("sceneType", 0);
        // Goes through the POI portal, which receives the common address page path and the
        // parameter map as extras.
        HelloRouter.build(context, "/poi_bundle/poi_router_portal").putString("poi_router_portal_extra", "/poi_search/common_address_page").putObject("poi_router_portal_param_extra", map).start();
    }

    @Override
    public void refreshLoginState() {
        if (view != null) {
            // Shows the login state, then refreshes the version text; loadAppVersion also guards
            // against a null view.
            view.showLoginState(isLogin());
        }
        loadAppVersion();
    }

    @Override
    public void setVoicePrompt(boolean isOpen) {
        ClickButtonEvent event = new ClickButtonEvent("platform", "APP_settings", "voice_promt");
        HiUBT.getInstance().track(event);
        // The choice is stored under the isOpenVoiceNotice preference key, after the click is
        // tracked.
        SPHandle.getInstance(context).putBoolean("isOpenVoiceNotice", isOpen);
    }
}

/*
 * Prepares app-wide environment state as a main-thread task that depends on DatabaseTask. It turns
 * off the startup-optimization flag and initializes the environment components with envTag. It
 * then registers the routing scheme and appends a user-agent suffix built from manifest metadata.
 * Next it sets the WeChat app id and wraps the router's default factory so that WxServiceImpl
 * requests return HitchWxServiceImpl. Finally it registers a lifecycle callback that hides one
 * view on the login screen each time it resumes.
 */
package com.cytavel.atlas.application.task;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.android.component.envrionment.config.EnvConfig;
import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.bifrost.services.BiFrostConfig;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.platform.services.wx.WxServiceImpl;
import com.cytavel.router.DeepLinkHelper;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;
import com.cytavel.startupprotect.mock.MockCrashManager;
import com.cytavel.userbundle.business.login.LoginActivity;
import com.cytavel.wxapi.HitchWxServiceImpl;
import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.service.IFactory;

import java.util.ArrayList;
import java.util.List;

public class AppEnvironmentTask extends MainTask {

    private String envTag;

    public AppEnvironmentTask(String envTag) {
        this.envTag = envTag;
    }

    private void initAppEnvironment() {
        // The startup-optimization flag is set to false before AppNewComponent and
        // EnvironmentManger are initialized.
        initStartupOpt();
        AppNewComponent.getInstance().init(envTag, mContext.getPackageName());
        EnvironmentManger.getInstance().init(envTag);
        MockCrashManager.INSTANCE.maybeCrashAtTimeType1();

        // app 注册scheme
        final String scheme = MetaDataUtils.getMetaDataInApp("ROUTE_SCHEME_KEY");
        DeepLinkHelper.INSTANCE.addScheme(scheme);
        // For example, app name "demo", version "1.2.0" and system code "42" give "; app=demo;
        // version=1.2.0; systemCode=42".
        String userAgent = "; app=" + MetaDataUtils.getMetaDataInApp("AB_TEST_APP_NAME") + "; version=" + AppUtils.getVersionName(mContext) + "; systemCode=" + MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY");
        AppUtils.appendUserAgent(userAgent, true);
        
        BiFrostConfig.Companion.getInstance().setWxId(MetaDataUtils.getMetaDataInApp("WX_APP_ID"));
        // -- 替换WXService
        final IFactory factory = RouterComponents.getDefaultFactory();
        RouterComponents.setDefaultFactory(new IFactory() {
            @NonNull
            @Override
            public <T> T create(@NonNull Class<T> clazz) throws Exception {
                if (clazz == WxServiceImpl.class) {
                    //noinspection unchecked
                    return (T) new HitchWxServiceImpl();
                }
                return factory.create(clazz);
            }
        });

        mContext.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            // 登录页隐藏 tv_login_problems 控件
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Only an exact LoginActivity instance matches. The view is looked up by resource
                // name at runtime; getIdentifier returns 0 when no such id exists, and then
                // nothing is done. The check runs on every resume, so the view is hidden again
                // whenever the screen comes back.
                Class clazz = activity.getClass();
                if (LoginActivity.class == clazz) {
                    int resId = activity.getResources().getIdentifier("tv_login_problems", "id", activity.getPackageName());
                    if (resId != 0) {
                        View view = activity.findViewById(resId);
                        if (view != null) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }
        });
    }


    private void initStartupOpt() {
        // Any Throwable is caught here, including Errors raised when EnvConfig is first loaded. It
        // is printed and ignored so environment setup continues.
        try {
            EnvConfig.startupOptEnabled = false;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> dependList = new ArrayList<>();
        dependList.add(DatabaseTask.class);
        return dependList;
    }

    @Override
    public void run() {
        initAppEnvironment();
    }
}

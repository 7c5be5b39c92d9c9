/*
 * Starts a fixed series of feature modules against the Application and a shared Bundle. Each
 * module runs in its own try that catches only NoClassDefFoundError, so a module whose classes are
 * absent at runtime is logged as a warning and skipped while the rest still start. Before
 * UserModule, a non-null bundle gets a UserModuleInitConfig under "userModuleInitConfig", so
 * UserModule and the modules after it find that entry in the same bundle. The outer catch takes
 * any other Exception, prints it, and skips every module not yet started.
 */
package com.cytavel.module;

import android.app.Application;
import android.os.Bundle;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.android.component.logger.core.HiLogger;
import com.cytavel.ecoexpress.EcoModule;
import com.cytavel.express.ExpressModule;
import com.cytavel.middle.ph_car_middle_bundle.flutter.FlutterModule;
import com.cytavel.puhui.flutter.PuhuiFlutterModule;
import com.cytavel.user.service.actions.model.UserModuleInitConfig;
import com.cytavel.userbundle.UserModule;
import com.cytavel.vehicle.MessageModule;
import com.cytavel.vehicle.SyncChannelCmdModule;

public class ConstrictModule {

    /**
     * Private constructor: the class is used only through its static method.
     */
    private ConstrictModule() {
    }

    public static void initModules(Application application, Bundle bundle) {
        try {
            try {
                new MessageModule().initialize(application, bundle);
            } catch (NoClassDefFoundError error) {
                HiLogger.warn("模块初始化","MessageModule 跳过");
            }
            try {
                new SyncChannelCmdModule().initialize(application, bundle);
            } catch (NoClassDefFoundError error) {
                HiLogger.warn("模块初始化","SyncChannelCmdModule 跳过");
            }

            try {
                new EcoModule().initialize(application, bundle);
            } catch (NoClassDefFoundError error) {
                HiLogger.warn("模块初始化","Eco Module 跳过");
            }
            try {
                new ExpressModule().initialize(application, bundle);
            } catch (NoClassDefFoundError error) {
                HiLogger.warn("模块初始化","ExpressModule 跳过");
            }
            try{
                // With a null bundle no config is built, and UserModule is still started with
                // null.
                if (bundle != null) {
                    UserModuleInitConfig initConfig = new UserModuleInitConfig();
                    // The system code comes from application meta-data under the "SYSTEM_CODE_KEY"
                    // key.
                    String systemCode = MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY");
                    initConfig.setSystemCode(systemCode);
                    initConfig.setUseAliPayLogin(false);
                    initConfig.setUseThirdPartyAuthLogin(false);
                    initConfig.setShowMessageBadger(true);
                    initConfig.setLoginTrackSuffix("carpool");
                    initConfig.setUseLoginProblemView(false);
                    initConfig.setLoginProtocolLink("https://shortlink.example/protocol");
                    initConfig.setVerificationCodeLoginAction("user.auth.isolationSmsLogin");
                    // 获取ab
                    final String isNewVersion = "202510232111530193";
                    try {
                        String groupID = "202510232111517163";
                        String flagID = "202510232111529699";
                        String sVersionId = CytaVelAbTest.getInstance().getAbTestCacheResultWithId(application, groupID, flagID, null, null).getVersionID();
                        // Calling equals on the constant makes a null version id give false rather
                        // than throw.
                        initConfig.setUseExternalLogin(isNewVersion.equals(sVersionId));
                    } catch (Throwable throwable) {
                        initConfig.setUseExternalLogin(false);
                    }
                    initConfig.setSource("sfcapp");
                    initConfig.setPlatform("sfcapp");
                    initConfig.setUseWeChatLogin(false);
                    initConfig.setCallbackUrl("carpool://carpool.example/user/login/v1");
                    initConfig.setHelloThirdAuthUrl("mainapp://mainapp.example/externalAuth");
                    initConfig.setOpenUrl("https://m.mainapp.example/trip/index.html?webUrl=mainapp%3A%2F%2Fmainapp.example%2Fapp%2Fhome&app=mainappApp&scenes=acquisition&source=hitchApp&accountid=7001&placetype=task&scene=ads&bizline=platform&usertype=pass&_pagetype_=native&hlactivityid=YOUR_ACTIVITY_ID&app=mainappApp&appid=YOUR_APP_ID&scheme=mainapp&host=mainapp.example&path=openWeb&linkid=YOUR_LINK_ID");
                    initConfig.setFlowSourceType("SFC_APP");
                    // Must come before UserModule.initialize below so that call finds the config
                    // in the bundle.
                    bundle.putSerializable("userModuleInitConfig", initConfig);
                }
                new UserModule().initialize(application, bundle);
            } catch (NoClassDefFoundError error) {
                HiLogger.warn("模块初始化","UserModule 跳过");
            }
            try {
                new FlutterModule().initialize(application, bundle);
            } catch (NoClassDefFoundError error) {
                HiLogger.warn("模块初始化","FlutterModule 跳过");
            }
            try {
                // Fully qualified because another imported class is also named FlutterModule.
                new com.cytavel.middle.poi_bundle.FlutterModule().initialize(application, bundle);
            } catch (NoClassDefFoundError error) {
                HiLogger.warn("模块初始化","FlutterModule 跳过");
            }
            try {
                new com.cytavel.hitch.flutter.FlutterModule().initialize(application, bundle);
            } catch (NoClassDefFoundError error) {
                HiLogger.warn("模块初始化","Hitch FlutterModule 跳过");
            }
            try {
                new PuhuiFlutterModule().initialize(application, bundle);
            } catch (NoClassDefFoundError error) {
                HiLogger.warn("模块初始化","PuhuiFlutterModule 跳过");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

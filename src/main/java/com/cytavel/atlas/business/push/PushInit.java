/*
 * Holds one lazily created instance that wraps the push SDK. init stores the application and
 * starts the SDK with debug off. registerPush uses the client id as the alias. The tags come from
 * app metadata, version code, source id, the current city, city code and the moments channel.
 * Until init has run, getClientId returns "", so registering then sends the same empty alias that
 * resetTagAndAlias uses.
 */
package com.cytavel.atlas.business.push;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.atlas.environment.AppNewComponent;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.VersionUtils;
import com.cytavel.push.PushApp;
import com.cytavel.push.register.PushRegister;

import java.util.HashSet;
import java.util.Set;

public class PushInit {

    public static PushInit instance = null;
    public String logTag = PushInit.class.getSimpleName();

    public Application application;

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static PushInit getInstance() {
        if (instance == null) {
            instance = new PushInit();
        }
        return instance;
    }

    public void init(Application app) {
        application = app;
        initPushSdk(app, false);
    }

    /**
     * 初始化推送SDK
     *
     * @param application application
     * @param debug       是否debug
     */
    public void initPushSdk(Application application, boolean debug) {
        PushApp.init(application);
        PushApp.setDebug(debug);
    }

    public void registerPush() {
        String clientId = getClientId();
        PushRegister.register(clientId);
    }

    public final String getClientId() {
        // Returns "" until init has stored an application.
        return application != null ? ClientIdUtils.getClientId(application) : "";
    }

    /** Clears the alias and the tags set before (an empty alias and tag set clear them). */
    public void resetTagAndAlias() {
        PushRegister.register("");
        PushRegister.setTags(new HashSet<>());
    }

    /** Registers the client id as the alias, then this client's tags. */
    public void setTagAndAlias(Context context) {
        registerPush();
        setPushTags(context);
    }

    public void setPushTags(Context context) {
        Set<String> pushTags = collectPushTags(context);
        PushRegister.setTags(pushTags);
    }

    /**
     * Empty values are skipped, and the Set drops duplicates. For example, a current city code
     * equal to the metadata code yields one tag.
     */
    public final Set<String> collectPushTags(Context context) {
        Set<String> tags = new HashSet<>();
        String cityCode = MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY");
        if (!TextUtils.isEmpty(cityCode)) {
            tags.add(cityCode);
        }
        //版本号
        int versionCode = VersionUtils.getVersionCode(context);
        Logger.info(logTag, "versionCode:" + versionCode);
        // The version code is always added, even when it is 0. For example, 120 becomes the tag
        // "120".
        tags.add("" + versionCode);

        //来源
        String sourceId = AppUtils.getSourceId(context);
        Logger.info(logTag, "sourceId:" + sourceId);
        if (!TextUtils.isEmpty(sourceId)) {
            tags.add(sourceId);
        }

        // 增加城市
        String currCity = LocationManager.getInstance().getCurCity();
        Logger.info(logTag, "curCity:" + currCity);
        if (!TextUtils.isEmpty(currCity)) {
            tags.add(currCity);
        }

        String currCityCode = LocationManager.getInstance().getCurCityCode();
        Logger.info(logTag, "curCityCode:" + currCityCode);
        if (!TextUtils.isEmpty(currCityCode)) {
            tags.add(currCityCode);
        }

        // moments频道
        String momentsChannel = getMomentsChannel(context);
        if (!TextUtils.isEmpty(momentsChannel)) {
            tags.add(momentsChannel);
        }
        return tags;
    }


    public static String getMomentsChannel(Context context) {
        // The flag key carries the environment suffix, so each environment keeps its own moments
        // setting.
        boolean comments = SPHandle.getInstance(context, "com.cytavel.moments")
                .getBoolean(appendEnvSuffix("sp_comments"), false);
        // Returns null when the flag is false or absent, and collectPushTags then skips the
        // channel.
        if (comments) {
            return appendEnvSuffix("Hello_moments");
        }
        return null;
    }

    public static String appendEnvSuffix(String key) {
        // For example, "sp_comments" stays unchanged when the environment is "pro" and becomes
        // "sp_comments_test" when it is "test". An empty or null key gives "".
        if (TextUtils.isEmpty(key)) return "";
        String env = AppNewComponent.getInstance().getAppEnvironment().getEnvName();

        if (TextUtils.equals("pro", env)) {
            return key;
        } else {
            return key + "_" + env;
        }
    }

}

/*
 * Sets up ConfigCenterManager once NetTask has run. run builds three condition matchers, for app
 * version, phone number and location codes. It also builds a ClientInfo with ten config groups,
 * the user ids, the last city code and a persisted ssid. A Fetch Retrofit aimed at the
 * environment's config gateway, with crypto turned off, completes the set, and all of it goes to
 * init in one Configuration. The matchers and the plugin info provider read their values when
 * called, not when run executes.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.configcenterclient.ClientInfo;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ConfigCenterPlugin;
import com.cytavel.configcenterclient.ConfigCenterUtils;
import com.cytavel.configcenterclient.Configuration;
import com.cytavel.configcenterclient.abtest.AppVersionRangeConditionMatcher;
import com.cytavel.configcenterclient.abtest.CityAdCodeConditionMatcher;
import com.cytavel.configcenterclient.abtest.UserPhoneNumberSuffixConditionMatcher;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.networking.http.core.NetworkingProvider;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Retrofit;

public class TangramInitTask extends Task {

    private static final String TANGRAM_APP_CODE = "HELLOAPP";
    private static final String TANGRAM_PLATFORM_CODE = "Android";
    private SharedPreferences sharedPreferences;
    private String envTag;
    private boolean isRelease;
    /**
     * Filled by the first getSsid call, so preferences are read at most once per task instance.
     */
    private String cachedSSID;

    public TangramInitTask(boolean isRelease, String envTag) {
        this.isRelease = isRelease;
        this.envTag = envTag;
    }

    /**
     * Returns the id stored under "sp_app_ssid". On first use it creates one from a random UUID
     * with the dashes removed, giving 32 hex characters. UbtTask reads and writes the same key, so
     * whichever task runs first creates the id and both report that value.
     */
    private String getSsid() {
        if (cachedSSID != null)
            return cachedSSID;
        String appSsi = SPHandle.getInstance(mContext).getString("sp_app_ssid");
        if (TextUtils.isEmpty(appSsi)) {
            appSsi = UUID.randomUUID().toString().replace("-", "");
            SPHandle.getInstance(mContext).putString("sp_app_ssid", appSsi);
        }
        cachedSSID = appSsi;
        return appSsi;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(NetTask.class);
    }

    @Override
    public void run() {
        List conditionMatcherList = new ArrayList<>();
        // The last known city code comes from this separate preferences file and falls back to an
        // empty string.
        sharedPreferences = mContext.getApplicationContext().getSharedPreferences("sp_last_location_city", Context.MODE_PRIVATE);

        //app版本
        AppVersionRangeConditionMatcher appVersionRangeConditionMatcher = new AppVersionRangeConditionMatcher() {
            @NotNull
            @Override
            public String getAppVersion() {
                return AppUtils.getVersionName(mContext);
            }
        };

        //用户手机后缀信息
        UserPhoneNumberSuffixConditionMatcher userPhoneNumberSuffixConditionMatcher = new UserPhoneNumberSuffixConditionMatcher() {
            @Nullable
            @Override
            public String getSuffix() {
                // Hands over the whole phone number stored in the user database, not a shortened
                // part of it.
                return DBAccessor.getInstance().getUserAccessor().getUserPhone();
            }
        };
        //城市编码
        CityAdCodeConditionMatcher cityAdCodeConditionMatcher = new CityAdCodeConditionMatcher() {
            @Nullable
            @Override
            public String getAdCode() {
                return LocationManager.getInstance().getCurAdCode();
            }

            @Nullable
            @Override
            public String getCityCode() {
                return LocationManager.getInstance().getCurCityCode();
            }
        };

        String[] group = new String[]{"abTest", "grayRelease", "Platform",
                "hitch", "pay", "ClientBase", "h5offline", "TianqiEvent", "growth", "ph_client_middle_terminal"};

        conditionMatcherList.add(appVersionRangeConditionMatcher);
        conditionMatcherList.add(userPhoneNumberSuffixConditionMatcher);
        conditionMatcherList.add(cityAdCodeConditionMatcher);
        // With no stored guid, userNewId stays null instead of being derived.
        String userGuid = DBAccessor.getInstance().getUserAccessor().getUserGuid();
        String userNewId = userGuid != null ? ConfigCenterUtils.getUserNewId(userGuid) : null;

        String url;
        // "pro" has no case of its own, so it gets the production gateway, as does any unknown
        // tag. A null envTag throws NullPointerException here.
        switch (envTag) {
            case "dev":
                url = "https://dev-mobileconfig-gateway.service.example/api";
                break;
            case "fat":
                url = "https://fat-mobileconfig-gateway.service.example/api";
                break;
            case "uat":
                url = "https://uat-mobileconfig-gateway.service.example/api";
                break;
            default:
                url = "https://mobileconfig-gateway.service.example/api";
                break;
        }
        ClientInfo clientInfo = new ClientInfo(TANGRAM_APP_CODE, TANGRAM_PLATFORM_CODE, AppUtils.getVersionName(mContext), userNewId, group, sharedPreferences.getString("lastCityCode", ""), getSsid(), userGuid);
        // url is assigned exactly once on every path of the switch, so it is effectively final and
        // the anonymous provider can capture it.
        final Retrofit retrofit = Fetch.getRetrofit(new NetworkingProvider() {
            @NotNull
            @Override
            public String url() {
                return url;
            }

            @Override
            public void onTestFailed() {

            }

            @Nullable
            @Override
            public CryptoConfig customCryptoConfig() {
                // Only the Retrofit built from this provider gets crypto disabled.
                NetworkingProvider.CryptoConfig cryptoConfig = new NetworkingProvider.CryptoConfig();
                cryptoConfig.setEnabled(false);
                return cryptoConfig;
            }
        });
        // The gateway URL is passed both to the Retrofit provider above and here, while the flag
        // is true in non-release builds.
        Configuration configuration = new Configuration(retrofit,
                conditionMatcherList,
                clientInfo,
                !isRelease,
                url);
        ConfigCenterPlugin.INSTANCE.setInfoProvider(new ConfigCenterPlugin.InfoProvider() {
            @NotNull
            @Override
            public Object get() {
                // Reads the guid on every call instead of reusing the value taken earlier in run,
                // so a later login is picked up.
                return DBAccessor.getInstance().getUserAccessor().getUserGuid();
            }

        });

        // Runs last, after the matchers, client info, Retrofit and plugin info provider are all in
        // place.
        ConfigCenterManager.getInstance().init(configuration);
    }
}

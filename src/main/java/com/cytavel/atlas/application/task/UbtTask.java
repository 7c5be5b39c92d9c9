/*
 * Starts HiUBT event tracking once AppEnvironmentTask has run. run caches the channel, then
 * initUbt registers a configuration and applies the consent switch. The configuration holds the
 * environment's metrics URL and a BasicInfoProvider built on first request. Tracking is enabled
 * only when consent is not required or the privacy terms were accepted. The provider's getters
 * query LocationManager, the user database and device helpers at call time, so they report current
 * values rather than those from startup.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.cytavel.atlas.application.App;
import com.cytavel.atlas.utils.FingerPrintHelper;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.hiubt.BaseBasicInfoProvider;
import com.cytavel.hiubt.BasicInfoProvider;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.IHiUBTConfiguration;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UbtTask extends MainTask {

    /**
     * Set in run before initUbt, so it already holds the channel when HiUBT is first configured.
     */
    private String cachedChannelId;
    private String cachedUbtSSid;
    /**
     * Taken once when the task is constructed and shared by every location getter of the provider.
     */
    private LocationManager locationManager = LocationManager.getInstance();
    private boolean isRelease;
    private final String env;

    public UbtTask(boolean isRelease, String env) {
        this.isRelease = isRelease;
        this.env = env;
    }


    /**
     * Same logic and preference key as TangramInitTask.getSsid. A 32-character id, made from a
     * UUID without dashes, is created once under "sp_app_ssid" and both tasks share it. The value
     * is also cached in cachedUbtSSid.
     */
    private String getUbtSSid() {
        if (cachedUbtSSid != null)
            return cachedUbtSSid;
        String appSsi = SPHandle.getInstance(mContext).getString("sp_app_ssid");
        if (TextUtils.isEmpty(appSsi)) {
            appSsi = UUID.randomUUID().toString().replace("-", "");
            SPHandle.getInstance(mContext).putString("sp_app_ssid", appSsi);
        }
        cachedUbtSSid = appSsi;
        return appSsi;
    }


    /**
     * "vuat" and "uat" share one logging URL, and "dev" and "devTest" share another. "pro" and any
     * unknown value resolve to the production URL.
     */
    private String getUbtServerUrl(String env) {
        if ("pro".equals(env)) {
            return "https://ubt.service.example/yukon_logging";
        }
        switch (env) {
            case "fat":
                return "https://fat-ubt.service.example/yukon_logging";
            case "vuat":
            case "uat":
                return "https://uat-ubt.service.example/yukon_logging";
            case "dev":
                return "https://dev-ubt.service.example/yukon_logging";
            case "devTest":
                return "https://dev-ubt.service.example/yukon_logging";
            default:
                return "https://ubt.service.example/yukon_logging";
        }
    }

    private void hiUbtInit() {
        String url;
        // Tags without a case of their own, including "uat", fall to the uat metrics URL.
        switch (env) {
            case "dev":
                url = "https://dev-apmgw.service.example/metrics";
                break;
            case "fat":
                url = "https://fat-apmgw.service.example/metrics";
                break;
            case "pre":
                url = "https://pre-apmgw.service.example/metrics";
                break;
            case "pro":
                url = "https://apmgw.service.example/metrics";
                break;
            default:
                url = "https://uat-apmgw.service.example/metrics";
        }
        final String ubtUrl = url;
        HiUBT.init(new IHiUBTConfiguration() {

            @Override
            public BasicInfoProvider getBasicInfoProvider() {

                // The provider is built on the first call and reused after that. The app name is
                // read once, at that moment.
                if (basicInfoProvider == null) {
                    String appName = com.blankj.utilcode.util.AppUtils.getAppName();
                    basicInfoProvider = new BaseBasicInfoProvider(mContext) {

                        @Override
                        public String getLongitude() {
                            // Reports "0" when no current location is available.
                            return locationManager.getCurLocation() == null ? "0" : Double.toString(locationManager.getCurLatLng().longitude);
                        }

                        @Override
                        public String getAppName() {
                            return appName;
                        }

                        @Override
                        public String getAdCode() {
                            return locationManager.getCurAdCode();
                        }

                        @Override
                        public String getChannelId() {
                            // Returns the channel cached in run rather than doing a fresh lookup.
                            return cachedChannelId;
                        }

                        @Override
                        public String getCityCode() {
                            return locationManager.getCurCityCode();
                        }

                        @Override
                        public String getCityName() {
                            return locationManager.getCurCity();
                        }


                        @Override
                        public String getLatitude() {
                            AMapLocation amapLocation = locationManager.getCurLocation();
                            // Same "0" fallback as the longitude when no location is known.
                            return amapLocation == null ? "0" : Double.toString(amapLocation.getLatitude());
                        }


                        @Override
                        public String getSsid() {
                            return UbtTask.this.getUbtSSid();
                        }

                        @Override
                        public String getUserNewId() {
                            // User ids are read from the app component's user accessor on each
                            // call, so they follow the login state.
                            return App.component().getUserDBAccessor().getUserNewId();
                        }

                        @Override
                        public String getUserGuid() {
                            return App.component().getUserDBAccessor().getUserGuid();
                        }

                        @Override
                        public String getFingerprint() {
                            return FingerPrintHelper.getFingerprint(mContext);
                        }

                        @Override
                        public String getClientId() {
                            return ClientIdUtils.getClientId(configContext);
                        }

                        @Override
                        public String getOaid() {
                            // The OAID is fetched from DeviceInfoUtil only while the kept value is
                            // empty. Once a lookup returns a non-empty value, later calls reuse
                            // it.
                            if (TextUtils.isEmpty(oaid)) {
                                oaid = DeviceInfoUtil.INSTANCE.getOaidInfo().getOaid();
                            }
                            return oaid;
                        }
                    };
                }
                return basicInfoProvider;
            }

            @Override
            public String getServerUrl() {
                return ubtUrl;
            }

            @Override
            public boolean isDebug() {
                return !isRelease;
            }

            @Override
            public Context getContext() {
                return mContext;
            }
        });
    }


    private void initUbt() {
        hiUbtInit();
        // The configuration is registered first, then the consent-based enabled flag is applied to
        // the instance.
        HiUBT.getInstance().setEnabled(isEnableUbt());
    }

    private boolean isEnableUbt() {
        // True when consent is not required at all or the user agreed. NetTask uses the same rule
        // to decide whether DeviceFingerprint is enabled.
        return !UserConfigUtils.isConsentRequired(mContext) || PrivacyUtils.isPrivacyAgreed(mContext);
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        // AppEnvironmentTask runs first, and NetTask in turn waits for this task.
        tasks.add(AppEnvironmentTask.class);
        return tasks;
    }

    @Override
    public void run() {
        // Cached before initUbt, so getChannelId can return it without another lookup.
        this.cachedChannelId = AppUtils.getChannel(mContext);
        initUbt();
    }
}

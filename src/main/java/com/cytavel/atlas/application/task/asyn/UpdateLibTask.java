/*
 * Startup task that sets up the in-app update library. run() builds an AppUpdateConfig from two
 * parts: a Retrofit from Fetch, whose provider gives the gateway URL and the crypto release flag,
 * and an IAppInfo whose getters read location, channel and manifest data. The constructor only
 * stores its two flags, and run() uses them when it builds the Retrofit.
 */
package com.cytavel.atlas.application.task.asyn;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.atlas.application.task.NetTask;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.networking.http.core.Fetch;
import com.cytavel.networking.http.core.NetworkingProvider;
import com.cytavel.startup.task.Task;
import com.cytavel.versionupdate.HelloAppUpdate;
import com.cytavel.versionupdate.init.config.AppUpdateConfig;
import com.cytavel.versionupdate.init.config.IAppInfo;

import java.util.Collections;
import java.util.List;

import retrofit2.Retrofit;

public class UpdateLibTask extends Task {

    private final String mEnvTag;
    private boolean mIsRelease;

    public UpdateLibTask(boolean isRelease, String envTag) {
        mIsRelease = isRelease;
        mEnvTag = envTag;
    }

    /**
     * Wraps the network setup in an anonymous provider so Fetch can read the base URL and crypto
     * settings from it. isRelease goes only into the crypto config, and envTag only into the URL
     * lookup.
     */
    private Retrofit getRetrofit(boolean isRelease, String envTag) {

        return Fetch.getRetrofit(new NetworkingProvider() {
            @Override
            public void onTestFailed() {

            }

            @Override
            public String url() {
                return HelloAppUpdate.INSTANCE.getGatewayUrl("pro", envTag);
            }

            @Override
            public CryptoConfig customCryptoConfig() {
                NetworkingProvider.CryptoConfig cryptoConfig = new NetworkingProvider.CryptoConfig();

                cryptoConfig.setRelease(isRelease);

                return cryptoConfig;
            }
        });
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        // Names NetTask as the single task this one depends on.
        return Collections.singletonList(NetTask.class);
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {
        AppUpdateConfig config = new AppUpdateConfig();
        config.setRetrofit(getRetrofit(mIsRelease, mEnvTag));

        // Each getter runs only when the update library calls it, not here, so the location codes
        // are whatever LocationManager holds at that moment. The city GUID is always empty.
        config.setAppInfo(new IAppInfo() {
            @Override
            public String getAdCode() {
                return LocationManager.getInstance().getAdCode2();
            }

            @Override
            public String getCityCode() {
                return LocationManager.getInstance().getCityCode4();
            }

            @Override
            public String getCityGuid() {
                return "";
            }

            @Override
            public String getSourceId() {
                return AppUtils.getSourceId(mContext);
            }

            @Override
            public String getSystemCode() {
                return MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY");
            }
        });
        // mContext comes from the Task base class. init is called after both the Retrofit and the
        // app info are set, so the config is complete when it is handed over.
        HelloAppUpdate.INSTANCE.init(mContext, config);
    }

}

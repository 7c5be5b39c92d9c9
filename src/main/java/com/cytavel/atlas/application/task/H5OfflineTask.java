/*
 * Initializes the H5 offline-package module after NetTask. It first consults an A/B test and skips
 * initialization when the user's version id equals mokuId2. Otherwise it maps envTag to an
 * OfflineConfig environment, enables debug for non-release builds and routes offline events to
 * HiUBT.trackEvent.
 */
package com.cytavel.atlas.application.task;

import android.text.TextUtils;

import com.cytavel.abtest.core.CytaVelAbTest;
import com.cytavel.h5offline.HBOffline;
import com.cytavel.h5offline.OfflineConfig;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.startup.task.Task;

import java.util.Collections;
import java.util.List;

public class H5OfflineTask extends Task {

    private static final String sAppCode = "HelloChuxingApp";

    private boolean mIsRelease;
    private final String mEnvTag;

    public H5OfflineTask(boolean isRelease, String envTag) {
        this.mIsRelease = isRelease;
        mEnvTag = envTag;
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        return Collections.singletonList(NetTask.class);
    }

    @Override
    public void run() {
        // If the A/B lookup throws, including from a null result, the error is printed and
        // initialization proceeds; a failed lookup therefore leaves offline packages enabled.
        try {
            String mokuId = "202303271720158133";
            String versionId = "202303271720165889";
            String mokuId2 = "202303271720166827";
            if (mokuId2.equals(CytaVelAbTest.getInstance().getAbTestResult(mContext, mEnvTag, mokuId, versionId, null, null).getVersionID())) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // TextUtils.equals is null-safe; "dev", "uat" and "fat" map to their environments, and
            // any other tag, including null or "pro", stays PRO.
            OfflineConfig.Env env = OfflineConfig.Env.PRO;
            if (TextUtils.equals(mEnvTag, "dev")) {
                env = OfflineConfig.Env.DEV;
            } else if (TextUtils.equals(mEnvTag, "uat")) {
                env = OfflineConfig.Env.UAT;
            } else if (TextUtils.equals(mEnvTag, "fat")) {
                env = OfflineConfig.Env.FAT;
            }
            OfflineConfig config = new OfflineConfig.Builder()
                    .setDebug(!mIsRelease)
                    .setEnv(env)
                    .setAppCode(sAppCode)
                    .setEventTracker(((eventId, label, params) -> HiUBT.getInstance().trackEvent(eventId, label, params)))
                    .build();
            HBOffline.init(mContext, config);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}

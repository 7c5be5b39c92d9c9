package com.cytavel.hiubt;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * A BasicInfoProvider over the app's context: the app name is its label, and the OAID is whatever
 * the subclass has cached in {@link #oaid}. The rest are left to the app.
 */
public abstract class BaseBasicInfoProvider implements BasicInfoProvider {

    protected final Context configContext;

    protected String oaid;

    public BaseBasicInfoProvider(Context context) {
        this.configContext = context;
    }

    @Override
    public String getAppName() {
        ApplicationInfo info = configContext.getApplicationInfo();
        return String.valueOf(configContext.getPackageManager().getApplicationLabel(info));
    }

    @Override
    public String getOaid() {
        return oaid;
    }
}

package com.cytavel.hiubt;

import android.content.Context;

/** What HiUBT.init needs: the app's context, the log server's address, the stamped values and the debug flag. */
public abstract class IHiUBTConfiguration {

    protected BasicInfoProvider basicInfoProvider;

    public abstract BasicInfoProvider getBasicInfoProvider();

    public abstract String getServerUrl();

    public abstract boolean isDebug();

    public abstract Context getContext();
}

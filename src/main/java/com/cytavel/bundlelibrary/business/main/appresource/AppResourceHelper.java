package com.cytavel.bundlelibrary.business.main.appresource;

import com.cytavel.hellobikeatlas.R;

/**
 * Gives the bundles the icons and images of the app that runs them, read from the resource set
 * that HelloAppResourceHolder holds at the time of the call.
 */
public class AppResourceHelper {

    private static final AppResourceHelper INSTANCE = new AppResourceHelper();

    public static AppResourceHelper getInstance() {
        return INSTANCE;
    }

    public int getSmallIcon() {
        return HelloAppResourceHolder.INSTANCE.getAppResource().getAppIcon();
    }

    public int getNotificationIcon() {
        return getSmallIcon();
    }

    public int getNotificationSmallIcon() {
        return getSmallIcon();
    }

    /**
     * The picture at the top of the version update dialog.
     */
    public int getDialogTopImageRes() {
        return R.drawable.business_dialog_top_image;
    }
}

package com.cytavel.bundlelibrary.business.main.appresource;

import com.cytavel.hellobikeatlas.R;

/**
 * The icons that the app hands to the shared bundles. An implementation overrides the one it
 * knows; the app icon falls back to the launcher icon.
 */
public interface IAppResource {

    default int getLauncherIcon() {
        return R.drawable.default_launcher;
    }

    default int getAppIcon() {
        return getLauncherIcon();
    }
}

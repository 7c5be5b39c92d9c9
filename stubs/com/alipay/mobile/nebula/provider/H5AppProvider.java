// Stand-in for the mPaaS H5 container (Nebula), which no registry serves: the members the app calls.
package com.alipay.mobile.nebula.provider;

/** What the container knows of the installed H5 apps. */
public interface H5AppProvider {
    String getVersion(String appId);

    boolean isH5TinyApp(String appId);

    boolean isAvailable(String appId, String version);

    boolean isInstalled(String appId, String version);

    boolean isAutoInstall(String appId, String version);
}

// Stand-in for ByteDance's service manager (not served): hands the lookup on to the service
// registry the app carries (com.ss.android.ugc.aweme.framework.services.ServiceManager).
package com.bytedance.news.common.service.manager;

public final class ServiceManager {
    private ServiceManager() {
    }

    public static <T> T getService(Class<T> clazz) {
        return com.ss.android.ugc.aweme.framework.services.ServiceManager.getInstance().get(clazz);
    }
}

package com.cytavel.bifrost.utils

import com.alipay.mobile.nebula.provider.H5AppProvider
import com.alipay.mobile.nebula.util.H5Utils

object TinyAppUtils {
    /**
     * Whether the container knows appId as a tiny app (opened by Mriver) rather than an H5 app;
     * false while no app provider is registered.
     */
    fun isTinyApp(appId: String?): Boolean {
        if (appId.isNullOrEmpty()) return false
        val provider = H5Utils.getProvider(H5AppProvider::class.java.name) as? H5AppProvider ?: return false
        return provider.isH5TinyApp(appId)
    }
}

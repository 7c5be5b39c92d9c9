/*
 * Defines the hitch module's server environment. Each stage (dev, fat, uat, vuat, pro) returns its
 * own EnvConfig with an HTTP server and a logging URL, and the base class chooses among them by
 * tag. Each instance registers itself with UpdateEnvironmentManager when it is built. On each
 * environment change it lets the base class act first, then logs the resolved servers and H5 URLs.
 */
package com.cytavel.hitch.environment

import com.cytavel.bundlelibrary.environment.AbstractBaseServerEnvironment
import com.cytavel.bundlelibrary.environment.EnvConfig
import com.cytavel.bundlelibrary.environment.UpdateEnvironmentManager
import com.cytavel.hitch.environment.h5.HitchH5Environment
import com.cytavel.publicbundle.logger.Logger

/**
 * Hitch环境管理
 *
 */
class HitchEnvironment(envTag: String) : AbstractBaseServerEnvironment("com.cytavel.hitch", envTag, HitchH5Environment(envTag)) {

    /**
     * Registration runs on every construction, so each new instance is added to the manager.
     */
    init {
        UpdateEnvironmentManager.getInstance().register(this)
    }

    override fun onEnvironmentChanged() {
        // The base handling runs before the log is built, so the getters below are read after the
        // base class has processed the change.
        super.onEnvironmentChanged()
        val sb = StringBuilder()
        sb.append("modulePackageName: $modulePackageName\n")
        sb.append("EnvTag: ${getEnvTag()}\n")
        sb.append("HttpServer: ${getHttpServer()}\n")
        sb.append("Apiurl: ${getApiUrl()}\n")
        sb.append("defaultApiUrl: ${getDefaultApiUrl()}\n")
        sb.append("AuthUrl: ${getAuthUrl()}\n")
        sb.append("DefaultAuthUrl: ${getDefaultAuthUrl()}\n")
        sb.append("TcpServer: ${getTcpServer()}\n")
        sb.append("TcpPort: ${getTcpPort()}\n")
        sb.append("DefaultTcpDomain: ${getDefaultTcpDomain()}\n")
        sb.append("UbtServerUrl: ${getUbtServerUrl()}\n")
        sb.append("H5Url: ${getH5Environment().getUrl("")}\n")
        sb.append("Article: ${getH5Environment().basePath}\n")
        sb.append("ArticleUrl: ${getH5Environment().getArticleUrl("")}\n")
        sb.append("Latest: ${getH5Environment().hostUrl}\n")
        sb.append("LatestUrl: ${getH5Environment().resolveHostUrl("")}\n")
        sb.append("============================================================\n")

        Logger.log("HitchEnvironment", "NewEnvironment\n$sb")
    }

    override fun getDefaultApiUrl(): String {
        return (serverInfo?.defaultServerUrl ?: "") + "/api"
    }

    override fun getDevConfig(): EnvConfig {
        return EnvConfig.init(
            "https://newdev-taxigw.ridehail.example",
            "", -1, "https://dev-ubt.ridehail.example/yukon_logging"
        )
    }

    override fun getFatConfig(): EnvConfig {
        return EnvConfig.init(
            "https://fat-taxiapi.ridehail.example",
            "", -1, "https://fat-ubt.ridehail.example/yukon_logging"
        )
    }

    override fun getUatConfig(): EnvConfig {
        return EnvConfig.init(
            "https://uat-taxiapi.ridehail.example",
            "", -1, "https://uat-ubt.ridehail.example/yukon_logging"
        )
    }

    /**
     * Uses the same hosts as the UAT config.
     */
    override fun getVuatConfig(): EnvConfig {
        return EnvConfig.init(
            "https://uat-taxiapi.ridehail.example",
            "", -1, "https://uat-ubt.ridehail.example/yukon_logging"
        )
    }

    override fun getProConfig(): EnvConfig {
        return EnvConfig.init(
            "https://taxiapi.ridehail-cn.example",
            "", -1, "https://ubt.ridehail.example/yukon_logging"
        )
    }

    override fun getModuleName(): String {
        return "hitch"
    }

    /**
     * Casts getH5Environment(); the constructor passes a HitchH5Environment, and any other type
     * there would throw ClassCastException.
     */
    val hitchH5Environment: HitchH5Environment
        get() = getH5Environment() as HitchH5Environment
}

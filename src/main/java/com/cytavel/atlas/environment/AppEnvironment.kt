package com.cytavel.atlas.environment

import com.cytavel.bundlelibrary.environment.AbstractBaseH5Environment
import com.cytavel.bundlelibrary.environment.AbstractBaseServerEnvironment
import com.cytavel.bundlelibrary.environment.EnvConfig

/**
 * The app's own servers in the environment envTag: the api hosts of NetTask's secret key
 * endpoints and UbtTask's logging hosts. The app shell has no tcp server or h5 pages of its own.
 */
class AppEnvironment(envTag: String, packageName: String) :
    AbstractBaseServerEnvironment(packageName, envTag, object : AbstractBaseH5Environment(packageName, envTag) {}) {

    override fun getDevConfig() =
        EnvConfig.init("https://newdev-api.service.example", "", -1, "https://dev-ubt.service.example/yukon_logging")

    override fun getFatConfig() =
        EnvConfig.init("https://fat-api.service.example", "", -1, "https://fat-ubt.service.example/yukon_logging")

    override fun getUatConfig() =
        EnvConfig.init("https://uat-api.service.example", "", -1, "https://uat-ubt.service.example/yukon_logging")

    override fun getVuatConfig() = getUatConfig()

    override fun getProConfig() =
        EnvConfig.init("https://api.service.example", "", -1, "https://ubt.service.example/yukon_logging")

    override fun getModuleName() = "app"
}

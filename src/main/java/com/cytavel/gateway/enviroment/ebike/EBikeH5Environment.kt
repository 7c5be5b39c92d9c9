package com.cytavel.gateway.enviroment.ebike

import com.cytavel.android.moped.middle.api.environment.h5.MopedH5Config
import com.cytavel.gateway.basic.environment.AbstractBaseH5Environment

/**
 * The moped (ebike) h5 pages in the environment flavor: the pages on the primary host, routes of
 * the app's own h5 build, and the alternate host's pages.
 */
class EBikeH5Environment(flavor: String) : AbstractBaseH5Environment("com.cytavel.moped", flavor) {
    override fun getH5Url(): String = MopedH5Config.primaryH5BaseUrl

    override fun getBasePathUrl(path: String): String = MopedH5Config.alternateH5BaseUrl + getEnvFolder() + path

    override fun getPathUrl(path: String): String = MopedH5Config.appH5BaseUrl + getEnvFolder() + "index.html#/" + path
}

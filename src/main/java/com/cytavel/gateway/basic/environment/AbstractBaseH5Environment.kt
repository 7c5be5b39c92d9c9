package com.cytavel.gateway.basic.environment

/**
 * The h5 pages of one module (named by its package) in the environment flavor.
 */
abstract class AbstractBaseH5Environment(val packageName: String, val flavor: String) {
    abstract fun getH5Url(): String

    /** The flavor's folder before the page path: "dev/" (also for "devTest"), "fat/", "uat/", "vuat/"; "" for "pro" and any other name. */
    fun getEnvFolder(): String = when (flavor) {
        "dev", "devTest" -> "dev/"
        "fat", "uat", "vuat" -> "$flavor/"
        else -> ""
    }

    /** The latest build of the module's pages, ending in "/". */
    open fun getHostUrl(): String = getH5Url() + getEnvFolder() + "latest/"

    /** A page of the latest build. */
    open fun resolveHostUrl(page: String): String = getHostUrl() + page

    /** A page path under the module's base url in the flavor's folder. */
    open fun getHostPathUrl(path: String): String = getH5Url() + getEnvFolder() + path

    /** A path under the module's other base url; modules with one base url use the first. */
    open fun getBasePathUrl(path: String): String = getHostPathUrl(path)

    /** A route of the latest build's single page app. */
    open fun getPathUrl(path: String): String = getHostUrl() + "index.html#/" + path
}

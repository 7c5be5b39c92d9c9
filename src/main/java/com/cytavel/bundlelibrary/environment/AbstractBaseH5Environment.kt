package com.cytavel.bundlelibrary.environment

/**
 * The h5 pages of one module (named by its package) in the environment envTag. Modules give their
 * base url as getBaseUrl or getH5BaseUrl; the pages of an environment other than "pro" are in its
 * folder ("dev/", "fat/", "uat/", "vuat/") under it.
 */
abstract class AbstractBaseH5Environment(val packageName: String, private val envTag: String) {

    open fun getH5BaseUrl(): String = ""

    open fun getBaseUrl(): String = getH5BaseUrl()

    fun getEnvName(): String = envTag

    /** The module's base url and the environment's folder. */
    val basePath: String
        get() = getBaseUrl() + when (envTag) {
            "dev", "devTest" -> "dev/"
            "fat", "uat", "vuat" -> "$envTag/"
            else -> ""
        }

    /** The latest build of the module's pages. */
    val hostUrl: String
        get() = "${basePath}latest/"

    fun getArticleUrl(page: String): String = basePath + page

    fun resolveHostUrl(page: String): String = hostUrl + page

    /** A route of the latest build's single page app. */
    fun getUrl(page: String): String = "${hostUrl}index.html#/$page"
}

package com.cytavel.gateway.basic.environment

/**
 * One business line's gateway in one environment ("dev", "fat", "uat", "pre", "pro", ...). Other
 * environments than "pro" put their name before the production host, as FetchManager.buildUrl does.
 * The system property "cytavel.backend" (set by the stand-in backend) takes the place of every host.
 */
abstract class AbstractBaseServerEnvironment(private val envName: String) {

    /** The production url of this gateway. */
    protected abstract fun getProUrl(): String

    fun getEnvName(): String = envName

    open fun getUrl(): String {
        System.getProperty("cytavel.backend")?.let { return it }
        val proUrl = getProUrl()
        if (envName == "pro" || envName.isEmpty() || !proUrl.startsWith("https://")) {
            return proUrl
        }
        return "https://$envName-" + proUrl.removePrefix("https://")
    }

    /** Told when a request to getUrl() failed; the url stays as it is. */
    open fun onTestFailed() {}
}

package com.cytavel.bundlelibrary.environment

/**
 * A module's servers in the environment envTag: the subclass gives one EnvConfig per environment,
 * and the one for envTag is in force ("devTest" counts as "dev"; any other tag as "pro").
 */
abstract class AbstractBaseServerEnvironment(
    val modulePackageName: String,
    private val envTag: String,
    private val h5Environment: AbstractBaseH5Environment
) {
    abstract fun getDevConfig(): EnvConfig
    abstract fun getFatConfig(): EnvConfig
    abstract fun getUatConfig(): EnvConfig
    abstract fun getVuatConfig(): EnvConfig
    abstract fun getProConfig(): EnvConfig
    abstract fun getModuleName(): String

    fun getEnvTag(): String = envTag

    fun getEnvName(): String = envTag

    fun getEnvConfig(): EnvConfig = when (envTag) {
        "dev", "devTest" -> getDevConfig()
        "fat" -> getFatConfig()
        "uat" -> getUatConfig()
        "vuat" -> getVuatConfig()
        else -> getProConfig()
    }.also { it.envName = envTag }

    /** The servers in force. */
    protected val serverInfo: EnvConfig?
        get() = getEnvConfig()

    fun getHttpServer(): String = serverInfo?.defaultServerUrl ?: ""

    open fun getDefaultApiUrl(): String = getHttpServer()

    open fun getApiUrl(): String = getDefaultApiUrl()

    open fun getDefaultAuthUrl(): String = getDefaultApiUrl()

    open fun getAuthUrl(): String = getDefaultAuthUrl()

    fun getTcpServer(): String = serverInfo?.tcpServer ?: ""

    fun getTcpPort(): Int = serverInfo?.tcpPort ?: -1

    open fun getDefaultTcpDomain(): String = getTcpServer()

    fun getUbtServerUrl(): String = serverInfo?.ubtServerUrl ?: ""

    fun getH5Environment(): AbstractBaseH5Environment = h5Environment

    /** Told by UpdateEnvironmentManager's owner when the servers changed. */
    open fun onEnvironmentChanged() {}
}

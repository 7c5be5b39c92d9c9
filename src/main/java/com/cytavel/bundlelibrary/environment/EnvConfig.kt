package com.cytavel.bundlelibrary.environment

/**
 * The servers of one module in one environment: its http server, tcp server and port (-1 when it
 * has none) and its ubt logging url. envName is the environment ("dev", "fat", "uat", "vuat",
 * "pro") that AbstractBaseServerEnvironment picked it for.
 */
class EnvConfig(
    val defaultServerUrl: String,
    val tcpServer: String,
    val tcpPort: Int,
    val ubtServerUrl: String
) {
    var envName: String = ""

    companion object {
        @JvmStatic
        fun init(httpServer: String, tcpServer: String, tcpPort: Int, ubtServerUrl: String) =
            EnvConfig(httpServer, tcpServer, tcpPort, ubtServerUrl)
    }
}

/*
 * Opens a URL connection with a 30 s connect timeout, connects, and returns the input stream,
 * which the caller has to close.
 */
package com.cytavel.bundlelibrary.phWeb.util

import java.io.InputStream
import java.net.URL

fun openUrlStream(fileUrl: String): InputStream {
    val connection = URL(fileUrl).openConnection()
    connection.connectTimeout = 30 * 1000
    // 1000 * 1000 ms is 1,000,000 ms, about 16.7 minutes.
    connection.readTimeout = 1000 * 1000
    connection.connect()
    return connection.getInputStream()
}

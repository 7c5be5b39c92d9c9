/*
 * Holds one OkHttpClient, built by createOkHttpClient on first access and then reused.
 */
package com.cytavel.vehicle.tts

import okhttp3.OkHttpClient

internal object NetworkUtils {

    val okHttpClient: OkHttpClient by lazy {
        createOkHttpClient()
    }

}

package com.cytavel.vehicle.tts

import android.app.Application
import com.blankj.utilcode.util.Utils
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/*
 * What the TTS pieces share in whichever process they run (the app's or the player's own):
 * the process's Application, found by utilcode when no app code has stored one, and one HTTP client.
 */

internal fun createApplication(): Application = Utils.getApp()

/** The process's Application, or null when it can't be found. */
internal fun applicationProvider(): Application? = try {
    Utils.getApp()
} catch (e: Throwable) {
    null
}

internal fun createOkHttpClient(): OkHttpClient = OkHttpClient.Builder()
    .connectTimeout(15, TimeUnit.SECONDS)
    .readTimeout(30, TimeUnit.SECONDS)
    .build()

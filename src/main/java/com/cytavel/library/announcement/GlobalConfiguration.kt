package com.cytavel.library.announcement

import android.content.Context
import retrofit2.Retrofit

/**
 * What the app hands the announcement bar at start: the gateway its requests go through, the time
 * each announcement stays before the next (ms), and what opens an announcement's link.
 */
class GlobalConfiguration(
    val bizService: Retrofit,
    val loopTime: Long,
    val skipHandler: ((Context, String) -> Unit)?
)

package com.cytavel.ads.config

import android.content.Context

/** Opens an ad's link in the app. */
interface HBAdClickListener {
    fun onClick(context: Context, url: String)
}

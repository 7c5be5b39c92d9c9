package com.rentatix.sinan.engine

import android.content.Context

/** Opens a link that a template view hands on, for example in the app's web page. */
fun interface SNLinkStarter {
    fun openUrl(context: Context, url: String)
}

package com.cytavel.ads.utils

import android.content.Intent
import androidx.core.os.bundleOf

/**
 * Puts each key/value pair into the intent's extras, each under the Bundle type of its value.
 */
object IntentUtils {

    @JvmStatic
    fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
        intent.putExtras(bundleOf(*params))
    }
}

/*
 * Opens a web page for the "url" param after TrustScoreManager builds the final address from it;
 * without that param nothing opens.
 */
package com.cytavel.hitch.flutter.handler

import android.content.Context
import com.cytavel.bundlelibrary.util.WebStarter
import com.cytavel.hitch.business.userpage.trustscore.TrustScoreManager
import kotlinx.coroutines.CoroutineScope

class PlatformCreditHomeHandler : IHitchFlutterUrlHandler {
    override fun urlHandler(
        context: Context,
        scope: CoroutineScope,
        url: String,
        params: Map<String, Any?>?,
        newPage: Int,
        result: Map<String, Any>?
    ): Boolean {
        val realUrl = params?.get("url") as String?
        realUrl?.let {
            // Surrounding whitespace is trimmed from the built URL before it is handed to
            // WebStarter.
            val finalUrl = TrustScoreManager(context).buildUrl(it).trim()
            WebStarter.with(context)
                .setUrl(finalUrl)
                .start()
        }
        return true
    }
}

/*
 * Keeps two mutable scheme sets for the whole process. schemes holds the router's accepted
 * schemes, and extraSchemes holds schemes that are handed to another app through an ACTION_VIEW
 * intent. isSupportedScheme accepts a scheme from either set, while openDeepLink acts only on
 * extra schemes and normalizeScheme looks only at schemes. The add, remove and clear methods take
 * effect on the next check.
 */
package com.cytavel.router

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import java.util.Locale

object DeepLinkHelper {
    private val schemes: HashSet<String> = HashSet<String>()
    private val extraSchemes: HashSet<String> = HashSet<String>()

    init {
        schemes.add("http")
        schemes.add("https")
        schemes.add("cytavel")
        schemes.add("wm_router")
        schemes.add("alipays")
        schemes.add("androidamap")
        schemes.add("weixin")
        schemes.add("tel")
        extraSchemes.add("tbopen")
    }

    fun addScheme(scheme: String) {
        schemes.add(scheme)
    }

    fun removeScheme(scheme: String) {
        schemes.remove(scheme)
    }

    fun clearSchemes() {
        schemes.clear()
    }

    fun addExtraScheme(scheme: String) {
        extraSchemes.add(scheme)
    }

    fun removeExtraScheme(scheme: String) {
        extraSchemes.remove(scheme)
    }

    fun clearExtraSchemes() {
        extraSchemes.clear()
    }

    /**
     * Returns true only when the scheme is an extra scheme and at least one activity resolves the
     * intent. Any other scheme, no match, or an exception from parsing, querying or launching
     * gives false. NEW_TASK lets a non-Activity context start it.
     */
    fun openDeepLink(context: Context, url: String): Boolean {
        try {
            val uri: Uri = Uri.parse(url)
            if (isExtraScheme(uri.getScheme())) {
                val intent = Intent()
                intent.setAction(Intent.ACTION_VIEW)
                intent.setData(uri)
                val canOpenDeeplink = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size > 0
                if (canOpenDeeplink) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                }
                return canOpenDeeplink
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    fun isExtraScheme(scheme: String?): Boolean {
        return if (TextUtils.isEmpty(scheme)) {
            false
        } else {
            // Lowercased with the default locale, so "TBOPEN" matches "tbopen", but an entry added
            // in upper case can never match.
            extraSchemes.contains(scheme?.lowercase(Locale.getDefault()))
        }
    }

    fun isSupportedScheme(scheme: String?): Boolean {
        // Unlike the extra check, this match is exact and case-sensitive, so "HTTP" fails unless
        // it was added as is.
        for (original in schemes) {
            if (TextUtils.equals(original, scheme)) {
                return true
            }
        }
        return isExtraScheme(scheme)
    }

    fun normalizeScheme(url: String): String {
        if (TextUtils.isEmpty(url)) {
            return url
        }
        val uri: Uri = Uri.parse(url)
        val scheme: String? = uri.getScheme()
        for (original in schemes) {
            if (TextUtils.equals(scheme, original)) {
                return url
            }
        }
        return uri.buildUpon().scheme("https").build().toString()
    }
}

package com.cytavel.bundlelibrary.scheme

/**
 * The app's own link scheme (cytavel://cytavel.com/<path>); each part's config adds its paths.
 */
open class SchemeConfig {
    companion object {
        const val SCHEME = "cytavel"
        const val HOST = "cytavel.com"

        /** The full link of a path, for example "/main" gives "cytavel://cytavel.com/main". */
        @JvmStatic
        fun toSchemeUrl(path: String?): String = "$SCHEME://$HOST${path.orEmpty()}"
    }
}

/*
 * Maps environment tags to A/B API base URLs, with "pro" used as GalileoAbSDK's fallback.
 */
package com.cytavel.middlemoped.absdk

object Config {
    val baseUrls: Map<String, String> = mapOf(
        "fat" to "https://fat-abapi.example/api",
        "uat" to "https://uat-abapi.example/api",
        "pre" to "https://pre-abapi.example/api",
        "pro" to "https://abapi.example/api",
    )
}

/*
 * Maps each environment key to the base URL of the experiment API for that environment.
 */
package com.cytavel.abtest.core.net

object Config {

    val baseUrls = mapOf(
            "fat" to "https://fat-abapi.example/api",
            "uat" to "https://uat-abapi.example/api",
            "pre" to "https://pre-abapi.example/api",
            "pro" to "https://abapi.example/api"
    )

}

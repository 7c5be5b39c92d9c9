package com.cytavel.router.register

/** The scheme and host that the app's routes are registered under. */
interface RouterHost {
    val scheme: String
    val host: String
}

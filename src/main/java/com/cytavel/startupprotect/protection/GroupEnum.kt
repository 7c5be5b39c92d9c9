package com.cytavel.startupprotect.protection

/**
 * Which count a crash goes to: the start of the app, or its home page.
 */
enum class GroupEnum {
    STARTUP,
    HOMEPAGE
}

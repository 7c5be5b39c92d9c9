package com.cytavel.startupprotect.protection

/**
 * The step of the start that is running: the Application's onCreate, or the home page's creation.
 */
enum class StageEnum {
    STARTUP,
    HOMEPAGE
}

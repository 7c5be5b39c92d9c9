package com.cytavel.versionupdate.entity

/**
 * How the package is fetched: DEFAULT downloads it each time, CACHE keeps and resumes it.
 */
enum class DownloadStrategy {
    DEFAULT,
    CACHE
}

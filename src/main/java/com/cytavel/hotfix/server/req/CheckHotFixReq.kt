package com.cytavel.hotfix.server.req

/**
 * Asks the hotfix server for the patch that follows the installed release on this app and device.
 */
class CheckHotFixReq(
    val appKey: String,
    val releaseId: String,
    val appVersion: String,
    val deviceId: String,
    val platform: String,
    val systemVersion: String
)

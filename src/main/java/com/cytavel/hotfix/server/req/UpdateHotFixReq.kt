package com.cytavel.hotfix.server.req

/**
 * Tells the hotfix server how a release went on this device: type is the step (download, load,
 * undo...), message its detail.
 */
class UpdateHotFixReq(
    val appKey: String,
    val releaseId: String,
    val appVersion: String,
    val deviceId: String,
    val platform: String,
    val systemVersion: String
) {
    var type: String? = null
    var message: String? = null
}

/*
 * Turns permission lists into a comma-separated authType id string and reports permission dialog
 * events through HiUBT. Each event is a page view, page-out or button click on platform_AUTH or
 * platform_AUTH_guide. Each carries authType plus isTest as 1 or 0, and is skipped when the id
 * string is empty. trackAuthGranted and trackDeniedPermissions combine the private senders to log
 * the outcome of one request, while the array and default variants only convert input and
 * delegate.
 */
package com.cytavel.bundlelibrary.permission

import android.Manifest
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent

fun buildPermissionIdsFromArray(permissions: Array<out String>): String {
    return buildPermissionIds(permissions.toList())
}

fun trackDeniedPermissions(
    ids: String,
    permissionsList: List<String>,
    denied: List<String>,
    isTest: Boolean
) {
    trackAuthPageOut(ids, isTest)
    // With no requested permissions, only the page-out is logged.
    if (permissionsList.isEmpty()) {
        return
    }
    // This value is sent as agree: all ids when nothing was denied, otherwise ids of the
    // permissions not denied. For example, [CAMERA, location] with CAMERA denied rejects "4" and
    // agrees "1".
    val reject = if (denied.isEmpty()) {
        ids
    } else {
        trackAuthReject(buildPermissionIds(denied), isTest)
        buildPermissionIds(permissionsList.filter { it !in denied })
    }
    // When every permission was denied this is empty, so no agree event is sent.
    trackAuthAgree(reject, isTest)
}

/**
 * Only converts the array to a list and delegates.
 */
fun trackDeniedPermissionsArray(
    ids: String,
    permissions: Array<out String>,
    denied: List<String>,
    isTest: Boolean
) {
    trackDeniedPermissions(ids, permissions.toList(), denied, isTest)
}

/**
 * Always tags the page view as isTest 0.
 */
fun trackAuthPageViewDefault(permissions: List<String>) {
    trackAuthPageView(buildPermissionIds(permissions), false)
}

fun trackAuthPageViewForPermissions(permissions: List<String>, isTest: Boolean = false) {
    trackAuthPageView(buildPermissionIds(permissions), isTest)
}

/**
 * Maps each known permission to a fixed id, with both storage permissions mapped to 2 so they
 * count once. Any other permission is ignored, so an empty or unmapped list returns an empty
 * string.
 */
fun buildPermissionIds(permissions: List<String>): String {
    val ids = HashSet<Int>()
    if (permissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
        ids.add(2)
    }
    if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        ids.add(2)
    }
    if (permissions.contains(Manifest.permission.CAMERA)) {
        ids.add(4)
    }
    if (permissions.contains(Manifest.permission.ACCESS_FINE_LOCATION)) {
        ids.add(1)
    }
    if (permissions.contains(Manifest.permission.READ_PHONE_STATE)) {
        ids.add(3)
    }
    // Ids are joined with spaces in HashSet iteration order, then trimmed.
    val it: Iterator<Int> = ids.iterator()
    val sb = StringBuilder()
    while (it.hasNext()) {
        sb.append(it.next()).append(" ")
    }
    val str = sb.toString().trim()
    // A single id such as "2" has no space and is returned as is. Several ids become
    // comma-separated, e.g. "1 4" becomes "1,4".
    return if (str.length > 1) {
        str.replace(" ", ",")
    } else {
        str
    }
}

/**
 * Guide-page variant of the auth page view, on platform_AUTH_guide.
 */
fun trackGuidePageView(ids: String, isTest: Boolean) {
    if (ids.isEmpty()) {
        return
    }
    val view = PageViewEvent("platform", "platform_AUTH_guide")
    view.putBusinessInfo("authType", ids)
    view.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUBT.getInstance().track(view)
}

fun trackGuidePageViewOut(ids: String, isTest: Boolean) {
    if (ids.isEmpty()) {
        return
    }
    val out = PageViewOutEvent("platform", "platform_AUTH_guide")
    out.putBusinessInfo("authType", ids)
    out.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUBT.getInstance().track(out)
}

fun trackGuideReject(ids: String, isTest: Boolean) {
    if (ids.isEmpty()) {
        return
    }
    val button = ClickButtonEvent("platform", "platform_AUTH_guide", "platform_AUTH_guide_reject")
    button.putBusinessInfo("authType", ids)
    button.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUBT.getInstance().track(button)
}

fun trackGuideAgree(ids: String, isTest: Boolean) {
    if (ids.isEmpty()) {
        return
    }
    val button = ClickButtonEvent("platform", "platform_AUTH_guide", "platform_AUTH_guide_agree")
    button.putBusinessInfo("authType", ids)
    button.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUBT.getInstance().track(button)
}

/**
 * Grant outcome: page-out, then agree, both for the same ids.
 */
fun trackAuthGranted(ids: String, isTest: Boolean) {
    trackAuthPageOut(ids, isTest)
    trackAuthAgree(ids, isTest)
}

/**
 * The private senders below all return early on an empty id string and differ only in event type
 * and button id.
 */
private fun trackAuthPageOut(permissionAuthType: String, isTest: Boolean) {
    if (permissionAuthType.isEmpty()) {
        return
    }
    val out = PageViewOutEvent("platform", "platform_AUTH")
    out.putBusinessInfo("authType", permissionAuthType)
    out.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUBT.getInstance().track(out)
}

private fun trackAuthAgree(permissionAuthType: String, isTest: Boolean) {
    if (permissionAuthType.isEmpty()) {
        return
    }
    val button = ClickButtonEvent("platform", "platform_AUTH", "platform_AUTH_agree")
    button.putBusinessInfo("authType", permissionAuthType)
    button.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUBT.getInstance().track(button)
}

private fun trackAuthReject(permissionAuthType: String, isTest: Boolean) {
    if (permissionAuthType.isEmpty()) {
        return
    }
    val button = ClickButtonEvent("platform", "platform_AUTH", "platform_AUTH_reject")
    button.putBusinessInfo("authType", permissionAuthType)
    button.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUBT.getInstance().track(button)
}

private fun trackAuthPageView(permissionAuthType: String, isTest: Boolean) {
    if (permissionAuthType.isEmpty()) {
        return
    }
    val view = PageViewEvent("platform", "platform_AUTH")
    view.putBusinessInfo("authType", permissionAuthType)
    view.putBusinessInfo("isTest", if (isTest) 1 else 0)
    HiUBT.getInstance().track(view)
}
